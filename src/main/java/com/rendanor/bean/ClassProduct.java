/*
 * Product attached to a class record, mapped from JSON keys through @SerializedName. It implements
 * Serializable so that ClassRecord, which holds it, can be serialized as a whole, for example when
 * placed in an Intent or Bundle.
 */
package com.rendanor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 班级的商品
 */
public class ClassProduct implements Serializable
{

	/**
	 * The fixed serial id keeps earlier serialized instances readable while the field layout stays
	 * compatible; change it only with an incompatible change.
	 */
	private static final long serialVersionUID = -8856967648158462863L;

	private static final String FIELD_IMG_PATH = "img_path";
	private static final String FIELD_ONLINED_AT = "onlined_at";
	private static final String FIELD_SKXX_ID = "skxx_id";
	private static final String FIELD_LIVE_ROOM_ID = "live_room_id";

	@SerializedName(FIELD_IMG_PATH)
	private String mImgPath;
	@SerializedName(FIELD_ONLINED_AT)
	private String mOnlinedAt;
	@SerializedName(FIELD_SKXX_ID)
	private int mSkxxId;
	@SerializedName(FIELD_LIVE_ROOM_ID)
	private String mLiveRoomId;

	public void setImgPath(String imgPath)
	{
		mImgPath = imgPath;
	}

	public String getImgPath()
	{
		return mImgPath;
	}

	public void setOnlinedAt(String onlinedAt)
	{
		mOnlinedAt = onlinedAt;
	}

	public String getOnlinedAt()
	{
		return mOnlinedAt;
	}

	public void setSkxxId(int skxxId)
	{
		mSkxxId = skxxId;
	}

	public int getSkxxId()
	{
		return mSkxxId;
	}

	public void setLiveRoomId(String liveRoomId)
	{
		mLiveRoomId = liveRoomId;
	}

	public String getLiveRoomId()
	{
		return mLiveRoomId;
	}

	@Override
	public String toString()
	{
		return "imgPath = " + mImgPath + ", onlinedAt = " + mOnlinedAt + ", skxxId = " + mSkxxId + ", liveRoomId = " + mLiveRoomId;
	}
}
