package com.renririx.driver.HBase.model;

public class RowResults {
	private String row;
	private String status;
	private Integer code;
	private String message;
	
	/* constructor */
	public RowResults(String row, HBaseStatus status) {
		this.row = row;
		this.status = status.getStatus();
		this.code = status.getCode();
		this.message = status.getMessage();
	}
	
	/* get method */
	public String getRow() {
		return row;
	}
	
	public String getStatus() {
		return status;
	}
	
	public Integer getCode() {
		return code;
	}
	
	public String getMessage() {
		return message;
	}
	
}
