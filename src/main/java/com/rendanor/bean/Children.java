/*
 * Gson-mapped tree node like CategoryBean, plus a video_id string; its childrens key nests further
 * Children lists to any depth. Equality and hashing use only the id, so set and map lookups ignore
 * name, children and video id. toString prints the nested list, which recurses through the
 * toString of every descendant.
 */
package com.rendanor.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Children
{

	private static final String FIELD_CHILDRENS = "childrens";
	private static final String FIELD_ID = "id";
	private static final String FIELD_NAME = "name";
	private static final String FIELD_NUM = "num";
	private static final String FIELD_P_ID = "pId";
	private static final String FIELD_RECORD = "record";
	/**
	 * The only key not in CategoryBean; the field stays null when the JSON has no video_id.
	 */
	private static final String FIELD_VIDEO_ID = "video_id";

	@SerializedName(FIELD_ID)
	private long mId;
	@SerializedName(FIELD_CHILDRENS)
	private List<Children> mChildren;
	@SerializedName(FIELD_NUM)
	private int mNum;
	@SerializedName(FIELD_P_ID)
	private int mPId;
	@SerializedName(FIELD_RECORD)
	private boolean mRecord;
	@SerializedName(FIELD_NAME)
	private String mName;
	@SerializedName(FIELD_VIDEO_ID)
	private String mVideoId;

	public void setId(long id)
	{
		mId = id;
	}

	public long getId()
	{
		return mId;
	}

	public void setChildren(List<Children> children)
	{
		mChildren = children;
	}

	public List<Children> getChildren()
	{
		return mChildren;
	}

	public void setNum(int num)
	{
		mNum = num;
	}

	public int getNum()
	{
		return mNum;
	}

	public void setPId(int pId)
	{
		mPId = pId;
	}

	public int getPId()
	{
		return mPId;
	}

	public void setRecord(boolean record)
	{
		mRecord = record;
	}

	public boolean isRecord()
	{
		return mRecord;
	}

	public void setName(String name)
	{
		mName = name;
	}

	public String getName()
	{
		return mName;
	}

	public void setVideoId(String videoId)
	{
		mVideoId = videoId;
	}

	public String getVideoId()
	{
		return mVideoId;
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof Children && ((Children) obj).getId() == mId;
	}

	@Override
	public int hashCode()
	{
		// Long.valueOf(...).hashCode folds the 64-bit id into an int; equal ids give equal hashes,
		// which keeps it consistent with equals.
		return Long.valueOf(mId).hashCode();
	}

	@Override
	public String toString()
	{
		return "id = " + mId + ", children = " + mChildren + ", num = " + mNum + ", pId = " + mPId + ", record = " + mRecord + ", name = " + mName + ", videoId = " + mVideoId;
	}
}
