package com.rendanor.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One live class product in a list, bound to the same JSON keys as ProductDetailBean, plus the
 * class it belongs to.
 */
public class LiveRecord {
	private static final String FIELD_ID = "id";
	private static final String FIELD_NAME = "name";
	private static final String FIELD_SALE_PRICE = "sale_price";
	private static final String FIELD_ONLINED_AT = "onlined_at";
	private static final String FIELD_EFFECT_STR = "effect_str";
	private static final String FIELD_EFFECT_TYPE = "effect_type";
	private static final String FIELD_IMG_PATH = "img_path";
	private static final String FIELD_SPEAKER_TEACHERS = "speaker_teachers";
	private static final String FIELD_CLASS_ID = "class_id";

	/**
	 * A String, like ProductRecord's id; it is passed on as the "liveId" extra.
	 */
	@SerializedName(FIELD_ID)
	private String mId;
	@SerializedName(FIELD_NAME)
	private String mName;
	@SerializedName(FIELD_SALE_PRICE)
	private double mSalePrice;
	/**
	 * Start time as "yyyy-MM-dd HH:mm:ss" text.
	 */
	@SerializedName(FIELD_ONLINED_AT)
	private String mOnlinedAt;
	@SerializedName(FIELD_EFFECT_STR)
	private String mEffectStr;
	/**
	 * 10 marks a live that has ended.
	 */
	@SerializedName(FIELD_EFFECT_TYPE)
	private int mEffectType;
	@SerializedName(FIELD_IMG_PATH)
	private String mImgPath;
	@SerializedName(FIELD_SPEAKER_TEACHERS)
	private List<SpeakerTeacher> mSpeakerTeachers;
	@SerializedName(FIELD_CLASS_ID)
	private String mClassId;

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public double getSalePrice() {
		return mSalePrice;
	}

	public String getOnlinedAt() {
		return mOnlinedAt;
	}

	public String getEffectStr() {
		return mEffectStr;
	}

	public int getEffectType() {
		return mEffectType;
	}

	public String getImgPath() {
		return mImgPath;
	}

	public List<SpeakerTeacher> getSpeakerTeachers() {
		return mSpeakerTeachers;
	}

	public String getmClassId() {
		return mClassId;
	}
}
