/*
 * Models one row of the payload: a row key and its column entries. isPassRequired reports the
 * first failure in a fixed order: a null key, an empty key, then a null column list. An empty list
 * passes, and the ColumnData entries are not checked here.
 */
package com.renririx.driver.HBase.model;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import org.springframework.data.annotation.Transient;

public class RowData {
	
	@ApiModelProperty(value="Row's ID", required=true)
	private String row;
	
	
	@ApiModelProperty(value="Column data in the given row. The data is in a form of json array "
			+ "of column data.", required=true)
	private List<ColumnData> columnData;

	public static enum RowDataStatus{
		OK,
		MISSING_ROW_NAME,
		EMPTY_ROW_NAME,
		MISSING_COLUMN_DATA,
	}
	
	/* constructor */
	public RowData() {
		
	}
	
	/* constructor */
	public RowData(String row, List<ColumnData> columnData) {
		this.row = row;
		this.columnData = columnData;
	}
	
	/* get-set method */
	public String getRow() {
		return row;
	}

	public void setRow(String row) {
		this.row = row;
	}

	public List<ColumnData> getColumnData() {
		return columnData;
	}

	public void setColumnData(List<ColumnData> columnData) {
		this.columnData = columnData;
	}
	
	/* other method */
	@Transient
	public RowDataStatus isPassRequired() {
		// Null is tested first so that isEmpty never runs on null. For example, row "" with null
		// columnData yields EMPTY_ROW_NAME.
		if(row == null) {
			return RowDataStatus.MISSING_ROW_NAME;
		}else if(row.isEmpty()) {
			return RowDataStatus.EMPTY_ROW_NAME;
		}else if(columnData == null){
			return RowDataStatus.MISSING_COLUMN_DATA;
		}else {
			return RowDataStatus.OK;
		}
	}

}
