/*
 * Summarises the outcome of a push as a list of per-row results plus counters. Each counter getter
 * returns a value that was set explicitly if there is one. Otherwise it derives the count from
 * dataList at call time, so derived counts follow later changes to the list.
 */
package com.renririx.driver.HBase.model;

import java.util.ArrayList;
import java.util.List;

public class DataPushResults {
	private Integer totalRecord;
	private Integer successRecord;
	private Integer failRecord;
	private Integer missingRecord;
	/**
	 * Starts empty, so derived counts are 0 before any results are added; setDataList replaces the
	 * list.
	 */
	private List<RowResults> dataList = new ArrayList<RowResults>();
	
	public Integer getTotalRecord() {
		// For example, with no total set and 4 results, this returns 4.
		if(this.totalRecord == null) {
			return dataList.size();
		}else {
			return totalRecord;
		}
	}
	public void setTotalRecord(Integer totalRecord) {
		this.totalRecord = totalRecord;
	}
	public Integer getSuccessRecord() {
		if(this.successRecord == null) {
			Integer successCount = 0;
			for(RowResults data : dataList) {
				// A row counts as successful only when its code equals 200, and any other code
				// counts as a failure. When both counts are derived, they add up to the list size.
				if(data.getCode().equals(200)) {
					successCount++;
				}
			}
			return successCount;
		}else {
			return successRecord;
		}
	}
	public void setSuccessRecord(Integer successRecord) {
		this.successRecord = successRecord;
	}
	public Integer getFailRecord() {
		if(this.failRecord == null) {
			Integer failCount = 0;
			for(RowResults data : dataList) {
				if(!data.getCode().equals(200)) {
					failCount++;
				}
			}
			return failCount;
		}else {
			return failRecord;
		}
	}
	public void setFailRecord(Integer failRecord) {
		this.failRecord = failRecord;
	}
	public Integer getMissingRecord() {
		// Uses the stored total: |totalRecord − list size|. For example, 10 versus 7 gives 3 and 5
		// versus 7 gives 2; with no total set, the result is 0.
		if(this.totalRecord == null) {
			return 0;
		}else {
			return Math.abs(totalRecord - dataList.size());
		}
	}
	public void setMissingRecord(Integer missingRecord) {
		this.missingRecord = missingRecord;
	}
	public List<RowResults> getDataList() {
		return dataList;
	}
	public void setDataList(List<RowResults> dataList) {
		this.dataList = dataList;
	}
	
	
}
