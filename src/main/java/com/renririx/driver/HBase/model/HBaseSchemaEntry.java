/*
 * Holds one field's schema entry: the column family it goes to, the name of its value type, and
 * whether it is written at all.
 */
package com.renririx.driver.HBase.model;

public class HBaseSchemaEntry {
	private String family;
	private String type;
	private boolean enabled;
	
	/* get-set method */
	public String getFamily() {
		return family;
	}
	
	public void setFamily(String family) {
		this.family = family;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public boolean getEnabled() {
		return enabled;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
}
