/*
 * Gson-mapped category node whose JSON keys bind to m-prefixed fields through @SerializedName,
 * with child nodes held as a list of Children. Equality and hashing use only the numeric id, so
 * two beans with the same id but different names or children count as equal in sets and as map
 * keys. A missing id maps to 0.
 */
package com.rendanor.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryBean
{


	/**
	 * Key constants used by the annotations below; a field can be renamed freely, but changing a
	 * constant changes the expected JSON key.
	 */
	private static final String FIELD_CHILDRENS = "childrens";
	private static final String FIELD_ID = "id";
	private static final String FIELD_NAME = "name";
	private static final String FIELD_NUM = "num";
	private static final String FIELD_P_ID = "pId";
	private static final String FIELD_RECORD = "record";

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

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof CategoryBean && ((CategoryBean) obj).getId() == mId;
	}

	@Override
	public int hashCode()
	{
		return Long.valueOf(mId).hashCode();
	}

	@Override
	public String toString()
	{
		return "id = " + mId + ", children = " + mChildren + ", num = " + mNum + ", pId = " + mPId + ", record = " + mRecord + ", name = " + mName;
	}
}
