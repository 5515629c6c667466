/*
 * Wraps one page of a product listing: the total page count from page_count and this page's
 * entries from record, both filled by Gson.
 */
package com.rendanor.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductListBean {
	private static final String FIELD_PAGE_COUNT = "page_count";
	private static final String FIELD_RECORD = "record";
	
	@SerializedName(FIELD_PAGE_COUNT)
	private int mPageCount;
	/**
	 * Null when record is absent from the JSON.
	 */
	@SerializedName(FIELD_RECORD)
	private List<ProductRecord> mRecords;

	public void setPageCount(int pageCount) {
		mPageCount = pageCount;
	}
	
	public int getPageCount() {
		return mPageCount;
	}
	
	public void setRecords(List<ProductRecord> records) {
		mRecords = records;
	}
	
	public List<ProductRecord> getRecords() {
		return mRecords;
	}
	
	@Override
	public String toString() {
		return "pageCount = " + mPageCount
				+ ", records = " + mRecords;
	}
}
