package com.rendanor.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the user's messages: the total page count plus that page's records.
 */
public class MessageListBean {
	private static final String FIELD_PAGE_COUNT = "page_count";
	private static final String FIELD_RECORD = "record";

	@SerializedName(FIELD_PAGE_COUNT)
	private int mPageCount;
	@SerializedName(FIELD_RECORD)
	private List<MessageRecord> mRecords;

	public int getPageCount() {
		return mPageCount;
	}

	public List<MessageRecord> getRecords() {
		return mRecords;
	}
}
