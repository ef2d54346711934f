package com.renririx.driver.HBase.model;

/**
 * One row's outcome: the row's id and the HBaseStatus it got.
 */
public class RowResults extends HBaseStatus {
	private String row;
	
	/* constructor */
	public RowResults(String row, HBaseStatus status) {
		super(status.getStatus(), status.getCode(), status.getMessage());
		this.row = row;
	}
	
	/* get method */
	public String getRow() {
		return row;
	}
	
}
