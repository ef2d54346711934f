/*
 * Models the top-level request body: the target collection name, an optional declared record count
 * and the list of rows. isPassRequired repeats the required-field rules in code and tells a null
 * collection name apart from an empty one. It checks only that data is non-null, so an empty list
 * passes, and the rows themselves are left to their own checks.
 */
package com.renririx.driver.HBase.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import org.springframework.data.annotation.Transient;

public class DataBody {
	
	@JsonProperty(required=true)
	@ApiModelProperty(value="Name of collection, or table, in HBase.", required=true)
	private String collection;
	
	/**
	 * Stays null when omitted; nothing in this class derives a default from data.
	 */
	@ApiModelProperty(value="Number of records in data payload. Used for double check the missing record. "
			+ "Default value will be the numbers of record in field \"data\".", required=false)
	private Integer totalRecord;
	
	@JsonProperty(required=true)
	@ApiModelProperty(value="Data payload that will insert-or-update to database.", required=true)
	private List<RowData> data;
	
	public static enum DataBodyStatus{
		OK,
		MISSING_COLLECTION_NAME,
		EMPTY_COLLECTION_NAME,
		MISSING_DATA,
	}
	
	/* get-set method */
	public String getCollection() {
		return collection;
	}
	public void setCollection(String collection) {
		this.collection = collection;
	}
	public Integer getTotalRecord() {
		return totalRecord;
	}
	public void setTotalRecord(Integer totalRecord) {
		this.totalRecord = totalRecord;
	}
	public List<RowData> getData() {
		return data;
	}
	public void setData(List<RowData> data) {
		this.data = data;
	}
	
	/* other method */
	@Transient
	public DataBodyStatus isPassRequired() {
		// Null is tested before isEmpty so that isEmpty never runs on null. For example,
		// collection "" with null data yields EMPTY_COLLECTION_NAME, not MISSING_DATA.
		if(collection == null) {
			return DataBodyStatus.MISSING_COLLECTION_NAME;
		}else if(collection.isEmpty()) {
			return DataBodyStatus.EMPTY_COLLECTION_NAME;
		}else if(data == null){
			return DataBodyStatus.MISSING_DATA;
		}else {
			return DataBodyStatus.OK;
		}
	}
	
}
