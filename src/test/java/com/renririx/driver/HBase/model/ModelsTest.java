/*
 * Checks the order in which the request models report missing fields, and the counts
 * DataPushResults derives from its list of row results.
 */
package com.renririx.driver.HBase.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class ModelsTest {

	@Test
	void requiredFieldStatuses() {
		DataBody body = new DataBody();
		// DataBody checks in a fixed order: a null collection, then an empty one, then null data.
		// An empty data list passes.
		assertEquals(DataBody.DataBodyStatus.MISSING_COLLECTION_NAME, body.isPassRequired());
		body.setCollection("");
		assertEquals(DataBody.DataBodyStatus.EMPTY_COLLECTION_NAME, body.isPassRequired());
		body.setCollection("t");
		assertEquals(DataBody.DataBodyStatus.MISSING_DATA, body.isPassRequired());
		body.setData(List.of());
		assertEquals(DataBody.DataBodyStatus.OK, body.isPassRequired());

		// RowData follows the same order: a null row id, then an empty one, then null column data.
		// An empty column list passes.
		RowData row = new RowData();
		assertEquals(RowData.RowDataStatus.MISSING_ROW_NAME, row.isPassRequired());
		row.setRow("");
		assertEquals(RowData.RowDataStatus.EMPTY_ROW_NAME, row.isPassRequired());
		row.setRow("r");
		assertEquals(RowData.RowDataStatus.MISSING_COLUMN_DATA, row.isPassRequired());
		row.setColumnData(List.of());
		assertEquals(RowData.RowDataStatus.OK, row.isPassRequired());

		assertEquals(ColumnData.ColumnDataStatus.MISSING_TYPE, new ColumnData(null, "f", "c", "v").isPassRequired());
		// For ColumnData, an empty string reports the same status as null: an empty family gives
		// MISSING_FAMILY and an empty value gives MISSING_VALUE.
		assertEquals(ColumnData.ColumnDataStatus.MISSING_FAMILY, new ColumnData("int", "", "c", "v").isPassRequired());
		assertEquals(ColumnData.ColumnDataStatus.MISSING_COLUMN, new ColumnData("int", "f", null, "v").isPassRequired());
		assertEquals(ColumnData.ColumnDataStatus.MISSING_VALUE, new ColumnData("int", "f", "c", "").isPassRequired());
		assertEquals(ColumnData.ColumnDataStatus.OK, new ColumnData("int", "f", "c", "v").isPassRequired());
	}

	@Test
	void pushResultCounts() {
		DataPushResults results = new DataPushResults();
		results.getDataList().add(new RowResults("a", new HBaseStatus("OK", 200, "Row added.")));
		results.getDataList().add(new RowResults("b", new HBaseStatus("Bad Value", 400, "MISSING_VALUE")));
		results.getDataList().add(new RowResults("c", new HBaseStatus("Internal Error", 500, "down")));
		// With no total set, the total equals the three listed rows. The 200 row counts as a
		// success, while the 400 and 500 rows both count as failures.
		assertEquals(3, results.getTotalRecord());
		assertEquals(1, results.getSuccessRecord());
		assertEquals(2, results.getFailRecord());
		assertEquals(0, results.getMissingRecord());
		// With a total of 5 and 3 listed rows, 2 rows count as missing.
		results.setTotalRecord(5);
		assertEquals(2, results.getMissingRecord());
		results.setTotalRecord(1);
		assertEquals(2, results.getMissingRecord());
	}
}
