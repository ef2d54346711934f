/*
 * Holds an operation's outcome: a short status word, a numeric code that DataController reuses as
 * the HTTP status, and a message. It has no setters.
 */
package com.renririx.driver.HBase.model;

public class HBaseStatus {
	private String status;
	private Integer code;
	private String message;
	
	/* constructor */
	public HBaseStatus(String status, Integer code, String message) {
		this.status = status;
		this.code = code;
		this.message = message;
	}
	
	/* get method */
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
