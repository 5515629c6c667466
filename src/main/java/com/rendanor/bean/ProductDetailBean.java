/*
 * Holds one product's detail record as parsed from JSON by Gson, with each field bound to its JSON
 * key through the FIELD_* constants and @SerializedName. Nested data arrives as a list of
 * SpeakerTeacher entries and a ProductText object. Identity rests on the numeric id alone: equals
 * and hashCode both read only mId, so two beans with the same id match in sets and maps even when
 * every other field differs.
 */
package com.rendanor.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductDetailBean {
	/**
	 * Key names are kept as constants so the annotation and any other lookup share one spelling;
	 * changing a value here changes the JSON key Gson reads and writes.
	 */
	private static final String FIELD_CODE = "code";
	private static final String FIELD_ONLINED_AT = "onlined_at";
	private static final String FIELD_CREATED_AT = "created_at";
	private static final String FIELD_LIVE_ROOM_ID = "live_room_id";
	private static final String FIELD_DESCRIPTION = "description";
	private static final String FIELD_IMG_PATH = "img_path";
	private static final String FIELD_ID = "id";
	private static final String FIELD_EFFECT_STR = "effect_str";
	private static final String FIELD_SKXX_ID = "skxx_id";
	private static final String FIELD_EFFECT_TYPE = "effect_type";
	private static final String FIELD_SPEAKER_TEACHERS = "speaker_teachers";
	private static final String FIELD_AUDITION_PATH = "audition_path";
	private static final String FIELD_NAME = "name";
	private static final String FIELD_PRODUCT_TYPE = "product_type";
	private static final String FIELD_SALE_PRICE = "sale_price";
    private static final String FIELD_MOBILE_DESCRIPTION = "mobile_description";
	private static final String FIELD_PRODUCT_TEXT = "product_text";
	
	@SerializedName(FIELD_CODE)
	private String mCode;
	@SerializedName(FIELD_ONLINED_AT)
	private String mOnlinedAt;
	@SerializedName(FIELD_CREATED_AT)
	private String mCreatedAt;
	@SerializedName(FIELD_LIVE_ROOM_ID)
	private String mLiveRoomId;
	@SerializedName(FIELD_DESCRIPTION)
	private String mDescription;
	@SerializedName(FIELD_IMG_PATH)
	private String mImgPath;
	/**
	 * Numeric id, unlike ProductRecord's String id; when the key is absent Gson leaves it at 0, so
	 * beans lacking an id all compare equal.
	 */
	@SerializedName(FIELD_ID)
	private long mId;
	@SerializedName(FIELD_EFFECT_STR)
	private String mEffectStr;
	@SerializedName(FIELD_SKXX_ID)
	private int mSkxxId;
	@SerializedName(FIELD_EFFECT_TYPE)
	private int mEffectType;
	/**
	 * Null when the key is absent, so callers iterating it must check first; otherwise Gson fills
	 * it with one SpeakerTeacher per array entry.
	 */
	@SerializedName(FIELD_SPEAKER_TEACHERS)
	private List<SpeakerTeacher> mSpeakerTeachers ;
	@SerializedName(FIELD_AUDITION_PATH)
	private String mAuditionPath;
	@SerializedName(FIELD_NAME)
	private String mName;
	@SerializedName(FIELD_PRODUCT_TYPE)
	private int mProductType;
	/**
	 * Stored as a double, so a price like 0.1 is held only approximately; format it for display
	 * rather than printing the raw value.
	 */
	@SerializedName(FIELD_SALE_PRICE)
	private double mSalePrice;
	/**
	 * Bound to the mobile_description key; its accessors below keep the underscore name.
	 */
	@SerializedName(FIELD_MOBILE_DESCRIPTION)
	private String mobile_description;
	@SerializedName(FIELD_PRODUCT_TEXT)
	private ProductText mProductText; 

	public void setCode(String code) {
		mCode = code;
	}
	
	public String getCode() {
		return mCode;
	}
	
	public void setOnlinedAt(String onlinedAt) {
		mOnlinedAt = onlinedAt;
	}
	
	public String getOnlinedAt() {
		return mOnlinedAt;
	}
	
	public void setCreatedAt(String createdAt) {
		mCreatedAt = createdAt;
	}
	
	public String getCreatedAt() {
		return mCreatedAt;
	}
	
	public void setLiveRoomId(String liveRoomId) {
		mLiveRoomId = liveRoomId;
	}
	
	public String getLiveRoomId() {
		return mLiveRoomId;
	}
	
	public void setDescription(String description) {
		mDescription = description;
	}
	
	public String getDescription() {
		return mDescription;
	}
	
	public void setImgPath(String imgPath) {
		mImgPath = imgPath;
	}
	
	public String getImgPath() {
		return mImgPath;
	}
	
	public void setId(long id) {
		mId = id;
	}
	
	public long getId() {
		return mId;
	}
	
	public void setEffectStr(String effectStr) {
		mEffectStr = effectStr;
	}
	
	public String getEffectStr() {
		return mEffectStr;
	}
	
	public void setSkxxId(int skxxId) {
		mSkxxId = skxxId;
	}
	
	public int getSkxxId() {
		return mSkxxId;
	}
	
	public void setEffectType(int effectType) {
		mEffectType = effectType;
	}
	
	public int getEffectType() {
		return mEffectType;
	}
	
	public void setSpeakerTeachers(List<SpeakerTeacher> speakerTeachers) {
		mSpeakerTeachers = speakerTeachers;
	}
	
	public List<SpeakerTeacher> getSpeakerTeachers() {
		return mSpeakerTeachers;
	}
	
	public void setAuditionPath(String auditionPath) {
		mAuditionPath = auditionPath;
	}
	
	public String getAuditionPath() {
		return mAuditionPath;
	}
	
	public void setName(String name) {
		mName = name;
	}
	
	public String getName() {
		return mName;
	}
	
	public void setProductType(int productType) {
		mProductType = productType;
	}
	
	public int getProductType() {
		return mProductType;
	}
	
	public void setSalePrice(double salePrice) {
		mSalePrice = salePrice;
	}
	
	public double getSalePrice() {
		return mSalePrice;
	}
	
	public void setProductText(ProductText productText) {
		mProductText = productText;
	}
	
	public ProductText getProductText() {
		return mProductText;
	}

	public String getMobile_description() {
		return mobile_description;
	}

	public void setMobile_description(String mobile_description) {
		this.mobile_description = mobile_description;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ProductDetailBean) {
			return ((ProductDetailBean) obj).getId() == mId;
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		return Long.valueOf(mId).hashCode();
	}
	
	@Override
	public String toString() {
		return "code = " + mCode
				+ ", onlinedAt = " + mOnlinedAt 
				+ ", createdAt = " + mCreatedAt 
				+ ", liveRoomId = " + mLiveRoomId 
				+ ", description = " + mDescription 
				+ ", imgPath = " + mImgPath 
				+ ", id = " + mId 
				+ ", effectStr = " + mEffectStr
                + ", mobileDescription = " + mobile_description
				+ ", skxxId = " + mSkxxId
				+ ", effectType = " + mEffectType 
				+ ", speakerTeachers = " + mSpeakerTeachers 
				+ ", auditionPath = " + mAuditionPath 
				+ ", name = " + mName
				+ ", productType = " + mProductType
				+ ", salePrice = " + mSalePrice
				+ ", productText = " + mProductText;
	}
}
