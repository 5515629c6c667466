package com.rendanor.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One message to the user. type 1 is a message, 2 a reminder, anything else an order notice.
 */
public class MessageRecord {
	private static final String FIELD_TYPE = "type";
	private static final String FIELD_CONTENT = "content";
	private static final String FIELD_CREATED_AT = "created_at";

	@SerializedName(FIELD_TYPE)
	private int mType;
	@SerializedName(FIELD_CONTENT)
	private String mContent;
	/**
	 * Timestamp text such as "2016-01-05T10:20:30+08:00".
	 */
	@SerializedName(FIELD_CREATED_AT)
	private String mCreatedAt;

	public int getType() {
		return mType;
	}

	public String getContent() {
		return mContent;
	}

	public String getCreatedAt() {
		return mCreatedAt;
	}
}
