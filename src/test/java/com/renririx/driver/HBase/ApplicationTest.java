/*
 * Starts the whole service on a random port and tests the push and delete endpoints end to end
 * against a live HBase. Results are read back through a separate raw client connection rather than
 * through the adapter. The injected adapter is the same bean the controller uses, so the tables it
 * creates are the ones the endpoints write to.
 */
package com.renririx.driver.HBase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renririx.driver.HBase.lib.HBaseAdapter;
import com.renririx.driver.HBase.model.ColumnData;
import com.renririx.driver.HBase.model.DataBody;
import com.renririx.driver.HBase.model.RowData;

import java.util.List;
import java.util.Map;

import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.hadoop.hbase.client.ConnectionFactory;
import org.apache.hadoop.hbase.client.Get;
import org.apache.hadoop.hbase.client.Table;
import org.apache.hadoop.hbase.util.Bytes;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/** Runs the service against the HBase that stubs/hbase/start.sh starts. */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ApplicationTest {
	@Autowired
	private TestRestTemplate rest;
	@Autowired
	private HBaseAdapter adapter;

	@Test
	@SuppressWarnings("rawtypes")
	void pushAndRemoveRows() throws Exception {
		// The table is created but never dropped, so the time suffix gives each run a fresh table.
		String collection = "service_" + System.currentTimeMillis();
		adapter.createTable(collection);
		adapter.addColumnFamily(collection, "info");
		DataBody body = new DataBody();
		body.setCollection(collection);
		// The third row has a null id, so it fails its row check: this gives the expected 2
		// successes and 1 failure.
		body.setData(List.of(new RowData("r1", List.of(new ColumnData("string", "info", "Name", "Ann"))),
				new RowData("r2", List.of(new ColumnData("int", "info", "Age", "41"))),
				new RowData(null, List.of(new ColumnData("string", "info", "Name", "Bob")))));

		ResponseEntity<Map> pushed = rest.postForEntity("/data", body, Map.class);
		assertEquals(200, pushed.getStatusCodeValue());
		assertEquals(2, pushed.getBody().get("successRecord"));
		assertEquals(1, pushed.getBody().get("failRecord"));
		// A body with no collection fails the body check, so the whole request answers 400 instead
		// of returning per-row results.
		assertEquals(400, rest.postForEntity("/data", Map.of("data", List.of()), Map.class).getStatusCodeValue());

		try (Connection conn = ConnectionFactory.createConnection(HBaseConfiguration.create());
				Table table = conn.getTable(TableName.valueOf(collection))) {
			// The stored column name differs from the request: "Age" of type int is stored as
			// i_age_i, as a 4-byte int that Bytes.toInt reads back as 41.
			assertEquals(41, Bytes.toInt(table.get(new Get(Bytes.toBytes("r2"))).getValue(Bytes.toBytes("info"), Bytes.toBytes("i_age_i"))));
			assertFalse(table.get(new Get(Bytes.toBytes("r1"))).isEmpty());
			// The DELETE fills the URI template with the collection and "r1". The get that follows
			// shows the row is gone.
			ResponseEntity<Map> removed = rest.exchange("/data/{collection}/{row}", HttpMethod.DELETE, null, Map.class, collection, "r1");
			assertEquals(200, removed.getStatusCodeValue());
			assertTrue(table.get(new Get(Bytes.toBytes("r1"))).isEmpty());
		}
	}
}
