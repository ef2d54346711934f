/*
 * Writes rows into HBase tables and creates their tables and column families, all over one
 * Connection opened in the constructor and released by close. Typed callers use addChunkRecord,
 * which normalises each column name with validateColumn and turns the text value into bytes by its
 * declared type. List types go through BinaryConverter, and scalars go through convertToObject and
 * then convertToBytes; the result is an HBaseStatus code. The addRecord methods write maps of
 * already typed values through convertToBytes, taking the family either from an HBaseSchema or
 * from a named existing family, and prepareColumnFamily creates families a schema needs.
 */
package com.renririx.driver.HBase.lib;

import com.renririx.driver.HBase.model.ColumnData;
import com.renririx.driver.HBase.model.HBaseStatus;
import com.renririx.driver.HBase.model.RowData;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.HColumnDescriptor;
import org.apache.hadoop.hbase.HTableDescriptor;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Admin;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.hadoop.hbase.client.ConnectionFactory;
import org.apache.hadoop.hbase.client.Delete;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Table;
import org.apache.hadoop.hbase.util.Bytes;
import org.apache.htrace.fasterxml.jackson.databind.ObjectMapper;

public class HBaseAdapter {
    /**
     * Built from the classpath HBase defaults plus any site files the constructor adds; used only
     * to open conn.
     */
    private Configuration conf;
    /**
     * Shared by every admin and table call in this class; close() closes it.
     */
    private Connection conn;
    /**
     * Parses JSON values in addChunkRecord and convertToObject, and renders unrecognised objects
     * as JSON in convertToBytes.
     */
    private ObjectMapper mapper;

    /**
     * Prefixes used by validateColumn to wrap bare column names by type, e.g. "int" with "age"
     * becomes "i_age_i". Keys are lowercase and the type is looked up ignoring case.
     */
    private HashMap<String, String> columnPrefix = new HashMap<String, String>() {
        {
            put("string", "s");
            put("int", "i");
            put("long", "l");
            put("boolean", "b");
            put("float", "f");
            put("list<string>","ss");
            put("list<int>","is");
            put("list<long>", "ls");
            put("list<boolean>", "bs");
            put("list<float>", "fs");
            put("list<double>", "ds");
        }
    };

    /**
     * Needs two underscores, and since find() searches anywhere and the letter groups may be
     * empty, names such as "a_b_c", "x__" or "1_2_3" count as already typed and are left
     * unprefixed.
     */
    Pattern columnNamePattern = Pattern.compile("([a-z]*)_(.*)_([a-z]*)");

    public HBaseAdapter() throws IOException {
        conf = HBaseConfiguration.create();
    	conn = ConnectionFactory.createConnection(conf);
    	mapper = new ObjectMapper();
    }

    public HBaseAdapter(String configurationPath) throws IOException {
        conf = HBaseConfiguration.create();
        // Each file is read from the given directory on top of the classpath defaults; for the
        // same key a later resource overrides an earlier one.
        conf.addResource(new Path(configurationPath+"/core-site.xml"));
        conf.addResource(new Path(configurationPath+"/hbase-site.xml"));
        conf.addResource(new Path(configurationPath+"/hdfs-site.xml"));
        conf.addResource(new Path(configurationPath+"/ssl-client.xml"));
    	conn = ConnectionFactory.createConnection(conf);
    	mapper = new ObjectMapper();
    }

    public void createTable(String tableName) throws IOException {
        Admin admin = conn.getAdmin();
        // An existing table is left as it is, families included, and is only reported on stdout.
        if (!admin.tableExists(TableName.valueOf(tableName))) {
            HTableDescriptor tableDescriptor = new HTableDescriptor(TableName.valueOf(tableName));
            // Families are added later by addColumnFamily, so the master must accept a table without one.
            tableDescriptor.setConfiguration("hbase.table.sanity.checks", "false");
            admin.createTable(tableDescriptor);
            System.out.println("Table " + tableName + " created.");
        } else {
            System.out.println("Table " + tableName + " already existed.");
        }
    }

    public void addColumnFamily(String tableName, String familyName) throws IOException {
        Admin admin = conn.getAdmin();
        if (admin.tableExists(TableName.valueOf(tableName))) {
            List<HColumnDescriptor> columns = new ArrayList<HColumnDescriptor>(admin.getTableDescriptor(TableName.valueOf(tableName)).getFamilies());
            boolean columnExisted = false;
            for (HColumnDescriptor column : columns) {
                // Family names are compared ignoring case, so "Info" counts as present when "info"
                // exists.
                if (column.getNameAsString().equalsIgnoreCase(familyName)) {
                    columnExisted = true;
                    break;
                }
            }
            if (!columnExisted) {
                // The table is disabled around the schema change and enabled again afterwards, so
                // it serves no reads or writes while the family is added.
                admin.disableTable(TableName.valueOf(tableName));
                HColumnDescriptor hColumnDescriptor = new HColumnDescriptor(familyName);
                admin.addColumn(TableName.valueOf(tableName), hColumnDescriptor);
                admin.enableTable(TableName.valueOf(tableName));
            } else {
                System.out.println("Column " + familyName + " already existed.");
            }
        } else {
            System.out.println("Table " + tableName + " not found.");
        }
    }

    public void prepareColumnFamily(String tableName, HBaseSchema schema) throws IOException {
        Admin admin = conn.getAdmin();
        List<HColumnDescriptor> columns = new ArrayList<HColumnDescriptor>(admin.getTableDescriptor(TableName.valueOf(tableName)).getFamilies());
        Set<String> columnFamilyList = new HashSet<String>();
        for (HColumnDescriptor column : columns) {
            columnFamilyList.add(column.getNameAsString());
        }
        for (String family : schema.getColumnFamilyNameSet()) {
            // This check is case-sensitive while addColumnFamily's is not, so a schema family
            // "Info" next to an existing "info" reaches addColumnFamily, which only prints that it
            // already exists.
            if (!columnFamilyList.contains(family)) {
                addColumnFamily(tableName,family);
            }
        }
    }

    public void addRecord(String tableName, String key, Map<String, Object> data, HBaseSchema schema) throws Exception {
        Admin admin = conn.getAdmin();
        if (admin.tableExists(TableName.valueOf(tableName))) {
            // Row key and qualifiers use String.getBytes() with the platform default charset,
            // while String values are written as UTF-8 by convertToBytes.
            Put p = new Put(key.getBytes());
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                String dataKey = entry.getKey();
                Object dataValue = entry.getValue();
                // Fields that are missing from the schema or disabled there are dropped, and null
                // values are skipped, so the row can get fewer columns than data has entries.
                if (schema.isFieldEnabled(dataKey)) {
                    try {
                        if (dataValue != null) {
                            p.addColumn(schema.getFamily(dataKey).getBytes(), dataKey.getBytes(), convertToBytes(dataValue));
                        }
                    } catch (Exception e) {
                        System.out.print("Field: " + dataKey + " ");
                        System.out.println(e.getLocalizedMessage());
                    }
                }
            }
            // All columns go out in one Put, so they are applied to the row together.
            try (Table table = conn.getTable(TableName.valueOf(tableName))) {
                table.put(p);
            }
        } else {
            throw new Exception("Table " + tableName + " not found.");
        }
    }

    public void addRecord(String tableName, String familyName, String key, Map<String, Object> data) throws Exception {
        Admin admin = conn.getAdmin();
        if (admin.tableExists(TableName.valueOf(tableName))) {
            // The family must already exist, matched ignoring case, or nothing is written. The
            // existing family's own name is written to.
            List<HColumnDescriptor> columns = new ArrayList<HColumnDescriptor>(admin.getTableDescriptor(TableName.valueOf(tableName)).getFamilies());
            boolean columnExisted = false;
            for (HColumnDescriptor column : columns) {
                if (column.getNameAsString().equalsIgnoreCase(familyName)) {
                    familyName = column.getNameAsString();
                    columnExisted = true;
                    break;
                }
            }
            if (columnExisted) {
                Put p = new Put(key.getBytes());
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    String dataKey = entry.getKey();
                    Object dataValue = entry.getValue();
                    try {
                        if (dataValue != null) {
                            p.addColumn(familyName.getBytes(), dataKey.getBytes(), convertToBytes(dataValue));
                        }
                    } catch (Exception e) {
                        System.out.print("Field: " + dataKey + " ");
                        System.out.println(e.getLocalizedMessage());
                    }
                }
                try (Table table = conn.getTable(TableName.valueOf(tableName))) {
                    table.put(p);
                }
            } else {
                throw new Exception("Column Family " + familyName + " not found.");
            }
        } else {
            throw new Exception("Table " + tableName + " not found.");
        }
    }

    public HBaseStatus addChunkRecord(String tableName, RowData data) {
        Put p = new Put(data.getRow().getBytes());
        for (ColumnData columnData: data.getColumnData()) {
            // Kept before validation because validateColumn may return null and the error message
            // still needs the type.
            String columnType = columnData.getType();
            // validateColumn changes this ColumnData in place, so the caller's RowData holds the
            // normalised name afterwards.
            columnData = validateColumn(columnData);
            if (columnData != null) {
                ColumnData.ColumnDataStatus columnDataStatus = columnData.isPassRequired();
                // The first column that fails any check returns 400 before the Put is sent, so
                // nothing of the row is written.
                if (!columnDataStatus.equals(ColumnData.ColumnDataStatus.OK))
                    return new HBaseStatus("Bad Value", 400, columnDataStatus.name());
                try {
                    if (columnData.getType().equalsIgnoreCase("list<string>")) {
                        // List values arrive as a JSON array; e.g. list<int> with ["1","2"] is
                        // read as two strings, parsed to the ints 1 and 2 and stored as a
                        // two-element ArrayWritable of Text.
                        List<String> listData = mapper.readValue(columnData.getValue(), mapper.getTypeFactory().constructCollectionType(List.class, String.class));
                        byte[] byteData = BinaryConverter.stringListToByte(listData);
                        p.addColumn(columnData.getFamily().getBytes(), columnData.getColumn().getBytes(), byteData);
                    } else if (columnData.getType().equalsIgnoreCase("list<int>")) {
                        List<String> listData = mapper.readValue(columnData.getValue(), mapper.getTypeFactory().constructCollectionType(List.class, String.class));
                        byte[] byteData = BinaryConverter.stringIntListToByte(listData);
                        p.addColumn(columnData.getFamily().getBytes(), columnData.getColumn().getBytes(), byteData);
                    } else if (columnData.getType().equalsIgnoreCase("list<float>")) {
                        List<String> listData = mapper.readValue(columnData.getValue(), mapper.getTypeFactory().constructCollectionType(List.class, String.class));
                        byte[] byteData = BinaryConverter.stringFloatListToByte(listData);
                        p.addColumn(columnData.getFamily().getBytes(), columnData.getColumn().getBytes(), byteData);
                    } else if (columnData.getType().equalsIgnoreCase("list<double>")) {
                        List<String> listData = mapper.readValue(columnData.getValue(), mapper.getTypeFactory().constructCollectionType(List.class, String.class));
                        byte[] byteData = BinaryConverter.stringDoubleListToByte(listData);
                        p.addColumn(columnData.getFamily().getBytes(), columnData.getColumn().getBytes(), byteData);
                    } else if (columnData.getType().equalsIgnoreCase("list<long>")) {
                        List<String> listData = mapper.readValue(columnData.getValue(), mapper.getTypeFactory().constructCollectionType(List.class, String.class));
                        byte[] byteData = BinaryConverter.stringLongListToByte(listData);
                        p.addColumn(columnData.getFamily().getBytes(), columnData.getColumn().getBytes(), byteData);
                    } else if (columnData.getType().equalsIgnoreCase("list<boolean>")) {
                        List<String> listData = mapper.readValue(columnData.getValue(), mapper.getTypeFactory().constructCollectionType(List.class, String.class));
                        byte[] byteData = BinaryConverter.stringBooleanListToByte(listData);
                        p.addColumn(columnData.getFamily().getBytes(), columnData.getColumn().getBytes(), byteData);
                    } else {
                        // Scalars go through convertToObject, e.g. int "42" becomes Integer 42 and
                        // then four big-endian bytes; a type such as "double" on an already
                        // prefixed name like "d_x_d" passes validateColumn but fails here with
                        // 400.
                        Object valueData = convertToObject(columnData.getType(), columnData.getValue());
                        p.addColumn(columnData.getFamily().getBytes(), columnData.getColumn().getBytes(), convertToBytes(valueData));
                    }
                } catch (Exception e) {
                    return new HBaseStatus("Bad Value", 400, e.getLocalizedMessage());
                }
            } else {
                return new HBaseStatus("Bad Value", 400, "Unknown type. Unable to insert type " + columnType);
            }
        }
        // Only a failure to open the table or write the Put gives 500; input problems were already
        // answered with 400 above.
        try (Table table = conn.getTable(TableName.valueOf(tableName))) {
            table.put(p);
        } catch (Exception e) {
            return new HBaseStatus("Internal Error", 500, e.getLocalizedMessage());
        }
        return new HBaseStatus("OK", 200, "Row added.");
    }

    public HBaseStatus removeRow(String tableName, String row) {
        // Deletes every column of the row; the OK status does not say whether the row existed.
        Delete delete = new Delete(row.getBytes());
        try (Table table = conn.getTable(TableName.valueOf(tableName))) {
            table.delete(delete);
        } catch (Exception e) {
            return new HBaseStatus("Internal Error", 500, e.getLocalizedMessage());
        }
        return new HBaseStatus("OK", 200, "Row deleted.");
    }

    public Object convertToObject(String type, String value) throws Exception {
        // Type names are matched ignoring case. Apart from "string", which is returned as is, the
        // value is read as JSON text, e.g. "42" gives Integer 42 and "true" gives Boolean.TRUE.
        switch (type.toLowerCase()) {
            case "string":
                return value;
            case "boolean":
                return mapper.readValue(value, Boolean.class);
            case "long":
                return mapper.readValue(value, Long.class);
            case "int":
                return mapper.readValue(value, Integer.class);
            case "float":
                return mapper.readValue(value, Float.class);
            // Types without a case here, including "double" and every list type, end in this
            // exception.
            default:
                throw new Exception("Unable to convert data. Unknown type \"" + type + "\"");
        }
    }

    public void close() {
    	// The connection is not reopened, so calls after close use a closed connection; a close
    	// failure is only printed.
    	try {
			conn.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

    private byte[] convertToBytes(Object object) throws Exception {
        // The first matching check decides the encoding. Numbers use HBase's fixed-width
        // big-endian forms: Integer and Float take 4 bytes; Long, Double and Date (as epoch
        // milliseconds) take 8; Short takes 2. Boolean is one byte, -1 for true and 0 for false,
        // and BigDecimal is stored as its scale followed by its unscaled value.
        if (object instanceof  BigDecimal) {
            return Bytes.toBytes((BigDecimal)object);
        } else if (object instanceof Boolean) {
            return Bytes.toBytes((Boolean)object);
        } else if (object instanceof String) {
            return ((String) object).getBytes("UTF-8");
        } else if (object instanceof Long) {
            return Bytes.toBytes((Long)object);
        } else if (object instanceof List) {
            // Lists are stored as their toString text, e.g. [1, 2] becomes the UTF-8 bytes of "[1,
            // 2]", unlike the ArrayWritable form addChunkRecord writes for list types.
            return String.valueOf(object).getBytes("UTF-8");
        } else if (object instanceof Date) {
            return Bytes.toBytes(((Date)object).getTime());
        } else if (object instanceof Float) {
            return Bytes.toBytes((Float)object);
        } else if (object instanceof Integer) {
            return Bytes.toBytes((Integer)object);
        } else if (object instanceof Double) {
            return Bytes.toBytes((Double)object);
        } else if (object instanceof Short) {
            return Bytes.toBytes((Short)object);
        } else if (object instanceof ByteBuffer) {
            return Bytes.toBytes((ByteBuffer)object);
        } else {
            try {
                // Any other object, such as a Map, is written as its JSON text; a serialisation
                // failure is replaced by a generic message.
                return mapper.writeValueAsString(object).getBytes("UTF-8");
            } catch (Exception e) {
                throw new Exception("Unable to handle type.");
            }
        }
    }

    public ColumnData validateColumn(ColumnData columnData) {
        // Mutates the given ColumnData. The name is lowercased and dots become underscores, e.g.
        // "User.Name" becomes "user_name", which has one underscore and so is prefixed. A missing
        // name is left for isPassRequired to report.
        if (columnData.getColumn() == null) {
            return columnData;
        }
        columnData.setColumn(columnData.getColumn().toLowerCase().replace('.','_'));
        Matcher m = columnNamePattern.matcher(columnData.getColumn());
        if (!m.find()) {
            // A name with fewer than two underscores whose type is not in columnPrefix, e.g.
            // "double" or a null type, makes the method return null, which addChunkRecord reports
            // as an unknown type.
            String typePrefix = columnData.getType() == null ? null : columnPrefix.get(columnData.getType().toLowerCase());
            if (typePrefix != null) {
                columnData.setColumn(typePrefix+"_"+columnData.getColumn()+"_"+typePrefix);
            } else {
                return null;
            }
        }
        return columnData;
    }
}
