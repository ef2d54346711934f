// Launches the real HBase for local runs and tests: start.sh runs this to see that the server
// answers requests, by creating a table once.
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.HColumnDescriptor;
import org.apache.hadoop.hbase.HConstants;
import org.apache.hadoop.hbase.HTableDescriptor;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Admin;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.hadoop.hbase.client.ConnectionFactory;

public class Ready {
    public static void main(String[] args) throws Exception {
        Configuration conf = HBaseConfiguration.create();
        conf.setInt(HConstants.HBASE_CLIENT_RETRIES_NUMBER, 1);
        try (Connection conn = ConnectionFactory.createConnection(conf); Admin admin = conn.getAdmin()) {
            TableName name = TableName.valueOf("stub_ready");
            if (!admin.tableExists(name)) {
                admin.createTable(new HTableDescriptor(name).addFamily(new HColumnDescriptor("f")));
            }
        }
    }
}
