/*
 * One page of class records from a Gson-parsed reply: page_count maps to an int that reads 0 when
 * absent, and record maps to a list that stays null when absent.
 */
package com.rendanor.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClassListBean
{

	private static final String FIELD_PAGE_COUNT = "page_count";
	private static final String FIELD_RECORD = "record";

	@SerializedName(FIELD_PAGE_COUNT)
	private int mPageCount;

	@SerializedName(FIELD_RECORD)
	private List<ClassRecord> mRecords;

	public void setPageCount(int pageCount)
	{
		mPageCount = pageCount;
	}

	public int getPageCount()
	{
		return mPageCount;
	}

	public void setRecords(List<ClassRecord> records)
	{
		mRecords = records;
	}

	public List<ClassRecord> getRecords()
	{
		return mRecords;
	}

	@Override
	public String toString()
	{
		return "pageCount = " + mPageCount + ", records = " + mRecords;
	}
}
