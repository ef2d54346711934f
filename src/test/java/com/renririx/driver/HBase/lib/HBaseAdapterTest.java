/*
 * Tests HBaseAdapter directly against a live HBase. One adapter and one raw connection are shared
 * by every test: they are opened in @BeforeAll and closed in @AfterAll. Helpers create suffixed
 * tables through the adapter, then read families and cells back through the raw client, so each
 * assertion checks what the adapter really stored.
 */
package com.renririx.driver.HBase.lib;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renririx.driver.HBase.model.ColumnData;
import com.renririx.driver.HBase.model.RowData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.HColumnDescriptor;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.hadoop.hbase.client.ConnectionFactory;
import org.apache.hadoop.hbase.client.Get;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.util.Bytes;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs against the HBase that stubs/hbase/start.sh starts; each run uses new table names. */
class HBaseAdapterTest {
	/**
	 * One suffix is shared by the whole run. Each test also uses its own name prefix, so tables
	 * stay apart within a run and across runs.
	 */
	private static final String RUN = String.valueOf(System.currentTimeMillis());
	private static HBaseAdapter adapter;
	private static Connection conn;

	@BeforeAll
	static void connect() throws Exception {
		adapter = new HBaseAdapter();
		conn = ConnectionFactory.createConnection(HBaseConfiguration.create());
	}

	@AfterAll
	static void close() throws Exception {
		adapter.close();
		conn.close();
	}

	/**
	 * The table must exist before families can be added, so creation comes first.
	 */
	private static String table(String name, String... families) throws Exception {
		String table = name + "_" + RUN;
		adapter.createTable(table);
		for (String family : families) {
			adapter.addColumnFamily(table, family);
		}
		return table;
	}

	/**
	 * Reads family names straight from the table descriptor, without going through the adapter.
	 */
	private static Set<String> families(String table) throws Exception {
		Set<String> names = new HashSet<String>();
		for (HColumnDescriptor family : conn.getAdmin().getTableDescriptor(TableName.valueOf(table)).getFamilies()) {
			names.add(family.getNameAsString());
		}
		return names;
	}

	private static Result get(String table, String row) throws Exception {
		return conn.getTable(TableName.valueOf(table)).get(new Get(Bytes.toBytes(row)));
	}

	private static byte[] cell(Result result, String family, String column) {
		return result.getValue(Bytes.toBytes(family), Bytes.toBytes(column));
	}

	@Test
	void createTableAndAddColumnFamily() throws Exception {
		String table = table("create", "cf");
		// The expected set shows that adding "CF" to a table that already has "cf" still leaves a
		// single family named "cf".
		adapter.addColumnFamily(table, "CF");
		assertEquals(Set.of("cf"), families(table));
		// For a table that does not exist, addColumnFamily must not throw.
		assertDoesNotThrow(() -> adapter.addColumnFamily("missing_" + RUN, "cf"));
	}

	@Test
	void addRecordBySchema(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("schema.json");
		Files.writeString(file, "{\"name\": {\"family\": \"info\", \"type\": \"string\", \"enabled\": true},"
				+ " \"age\": {\"family\": \"stats\", \"type\": \"integer\", \"enabled\": true},"
				+ " \"secret\": {\"family\": \"info\", \"type\": \"string\", \"enabled\": false}}");
		HBaseSchema schema = new HBaseSchema(file.toString());
		String table = table("schema");
		// prepareColumnFamily creates the families the schema names, so both info and stats exist
		// before any write.
		adapter.prepareColumnFamily(table, schema);
		assertEquals(Set.of("info", "stats"), families(table));

		// "secret" is disabled and "other" is not in the schema, so only name and age are written:
		// the result holds 2 cells. The integer 30 is stored as the four bytes 0,0,0,30.
		adapter.addRecord(table, "r1", Map.of("name", "Ann", "age", 30, "secret", "x", "other", "y"), schema);
		Result result = get(table, "r1");
		assertEquals(2, result.size());
		assertEquals("Ann", Bytes.toString(cell(result, "info", "name")));
		assertArrayEquals(new byte[] {0, 0, 0, 30}, cell(result, "stats", "age"));
	}

	@Test
	void addRecordToFamily() throws Exception {
		String table = table("family", "cf");
		// This overload writes every value into the named family. The Long 42 comes back through
		// Bytes.toLong. Unlike addChunkRecord, a missing family or table makes it throw.
		adapter.addRecord(table, "cf", "r1", Map.of("city", "Oslo", "zip", 42L));
		Result result = get(table, "r1");
		assertEquals("Oslo", Bytes.toString(cell(result, "cf", "city")));
		assertEquals(42L, Bytes.toLong(cell(result, "cf", "zip")));
		assertThrows(Exception.class, () -> adapter.addRecord(table, "other", "r2", Map.of("a", "b")));
		assertThrows(Exception.class, () -> adapter.addRecord("missing_" + RUN, "cf", "r2", Map.of("a", "b")));
	}

	@Test
	void addChunkRecord() throws Exception {
		String table = table("chunk", "info");
		RowData row = new RowData("r1", List.of(new ColumnData("string", "info", "Name", "Ann"),
				new ColumnData("int", "info", "Score", "7"), new ColumnData("list<int>", "info", "Marks", "[1,2]")));
		assertEquals(200, adapter.addChunkRecord(table, row).getCode());
		Result result = get(table, "r1");
		// addChunkRecord renames each column as a type-tagged, lower-cased name: string Name
		// becomes s_name_s, int Score becomes i_score_i, and list<int> Marks becomes is_marks_is,
		// stored as a list that byteToIntList decodes.
		assertEquals("Ann", Bytes.toString(cell(result, "info", "s_name_s")));
		assertEquals(7, Bytes.toInt(cell(result, "info", "i_score_i")));
		assertEquals(List.of(1, 2), BinaryConverter.byteToIntList(cell(result, "info", "is_marks_is")));
	}

	@Test
	void addChunkRecordRejectsTheWholeRow() throws Exception {
		String table = table("reject", "info");
		// The bad columns are a non-numeric int, the unknown type "date", an empty value and a
		// null name. Each is paired with a valid column, and the empty row afterwards shows the
		// valid column was not written either.
		for (ColumnData bad : List.of(new ColumnData("int", "info", "Score", "x"),
				new ColumnData("date", "info", "Day", "1"), new ColumnData("string", "info", "Name", ""),
				new ColumnData("string", "info", null, "x"))) {
			RowData row = new RowData("r1", List.of(new ColumnData("string", "info", "Ok", "yes"), bad));
			assertEquals(400, adapter.addChunkRecord(table, row).getCode());
		}
		assertTrue(get(table, "r1").isEmpty());
		RowData row = new RowData("r1", List.of(new ColumnData("string", "info", "Name", "Ann")));
		// A missing table yields 500, which keeps server-side failures apart from the 400 given
		// for bad input.
		assertEquals(500, adapter.addChunkRecord("missing_" + RUN, row).getCode());
	}

	@Test
	void removeRow() throws Exception {
		String table = table("remove", "cf");
		adapter.addRecord(table, "cf", "r1", Map.of("a", "b"));
		assertEquals(200, adapter.removeRow(table, "r1").getCode());
		assertTrue(get(table, "r1").isEmpty());
	}
}
