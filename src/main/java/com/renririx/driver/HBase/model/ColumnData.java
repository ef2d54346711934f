/*
 * Models one column entry of a write request as four strings: type, family, column and value, each
 * documented for Swagger as required. isPassRequired checks the fields in a fixed order and
 * reports only the first one that is null or empty, so a caller sees one problem at a time.
 */
package com.renririx.driver.HBase.model;

import io.swagger.annotations.ApiModelProperty;

public class ColumnData {
	
	/**
	 * isPassRequired only checks that this is non-empty; nothing here compares it with the listed
	 * type names.
	 */
	@ApiModelProperty(value="Data type of the given column. Currently available type are "
			+ " \"string, boolean, long, int, float, list<string>\".", required=true)
	private String type;
	
	@ApiModelProperty(value="A name of family that columns reside in.", required=true)
	private String family;
	
	
	@ApiModelProperty(value="Column's ID.", required=true)
	private String column;
	
	
	@ApiModelProperty(value="Column's value.", required=true)
	private String value;
	
	/**
	 * Has one constant per required field plus OK; isPassRequired returns exactly one of them.
	 */
	public static enum ColumnDataStatus{
		OK,
		MISSING_TYPE,
		MISSING_FAMILY,
		MISSING_COLUMN,
		MISSING_VALUE,
	}
	
	/**
	 * A no-argument constructor lets the JSON binder create the object and then fill it through
	 * the setters.
	 */
	public ColumnData() {
		
	}
	
	/* constructor */
	public ColumnData(String type, String family, String column, String value) {
		this.type = type;
		this.family = family;
		this.column = column;
		this.value = value;
	}

	/* get-set method */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFamily() {
		return family;
	}

	public void setFamily(String family) {
		this.family = family;
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	/* others method */
	public ColumnDataStatus isPassRequired() {
		// The order of the checks decides the result. For example, when both type and value are
		// empty, the result is MISSING_TYPE, and value is checked only after the other three pass.
		// Since isEmpty tests only length, " " counts as present.
		if(type == null || type.isEmpty()) {
			return ColumnDataStatus.MISSING_TYPE;
		}
		else if(family == null || family.isEmpty()) {
			return ColumnDataStatus.MISSING_FAMILY;
		}else if(column == null || column.isEmpty()) {
			return ColumnDataStatus.MISSING_COLUMN;
		}else if(value == null || value.isEmpty()) {
			return ColumnDataStatus.MISSING_VALUE;
		}else {
			return ColumnDataStatus.OK;
		}
	}
	
}
