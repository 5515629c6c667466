/*
 * A single class record parsed from JSON: status and effect fields, timestamps as strings, and a
 * nested ClassProduct. It is Serializable together with that product, so it can travel between
 * components as one object. Equality and hashing go by the string id alone, and two records
 * without an id count as equal. Collections of records can therefore be de-duplicated or searched
 * by id even when other fields differ.
 */
package com.rendanor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClassRecord implements Serializable
{

	/**
	 * Fixed serial id; changing it makes earlier serialized records unreadable.
	 */
	private static final long serialVersionUID = -8644637101977461226L;

	private static final String FIELD_ID = "id";
	private static final String FIELD_STATUS = "status";
	private static final String FIELD_EFFECT_STR = "effect_str";
	private static final String FIELD_PRODUCT = "product";
	private static final String FIELD_PRODUCT_NAME = "product_name";
	private static final String FIELD_EFFECT_TYPE = "effect_type";
	private static final String FIELD_CREATED_AT = "created_at";
	private static final String FIELD_PRODUCT_TYPE = "product_type";
	private static final String FIELD_PRODUCT_ID = "product_id";
	/**
	 * Maps the time_now key; unlike the other fields, its accessors keep the m prefix in their
	 * names.
	 */
	private static final String FIELD_TIME_NOW="time_now";

	@SerializedName(FIELD_ID)
	private String mId;
	@SerializedName(FIELD_STATUS)
	private int mStatus;
	@SerializedName(FIELD_EFFECT_STR)
	private String mEffectStr;
	/**
	 * Nested object parsed from the product key; it is null when the reply omits it, so callers
	 * must check before reading its fields.
	 */
	@SerializedName(FIELD_PRODUCT)
	private ClassProduct mProduct;
	@SerializedName(FIELD_PRODUCT_NAME)
	private String mProductName;
	@SerializedName(FIELD_EFFECT_TYPE)
	private int mEffectType;
	@SerializedName(FIELD_CREATED_AT)
	private String mCreatedAt;
	@SerializedName(FIELD_PRODUCT_TYPE)
	private int mProductType;
	@SerializedName(FIELD_PRODUCT_ID)
	private int mProductId;
	@SerializedName(FIELD_TIME_NOW)
	private String mTimeNow;

	public void setId(String id)
	{
		mId = id;
	}

	public String getId()
	{
		return mId;
	}

	public void setStatus(int status)
	{
		mStatus = status;
	}

	public int getStatus()
	{
		return mStatus;
	}

	public void setEffectStr(String effectStr)
	{
		mEffectStr = effectStr;
	}

	public String getEffectStr()
	{
		return mEffectStr;
	}

	public void setProduct(ClassProduct product)
	{
		mProduct = product;
	}

	public ClassProduct getProduct()
	{
		return mProduct;
	}

	public void setProductName(String productName)
	{
		mProductName = productName;
	}

	public String getProductName()
	{
		return mProductName;
	}

	public void setEffectType(int effectType)
	{
		mEffectType = effectType;
	}

	public int getEffectType()
	{
		return mEffectType;
	}

	public void setCreatedAt(String createdAt)
	{
		mCreatedAt = createdAt;
	}

	public String getCreatedAt()
	{
		return mCreatedAt;
	}

	public void setProductType(int productType)
	{
		mProductType = productType;
	}

	public int getProductType()
	{
		return mProductType;
	}

	public void setProductId(int productId)
	{
		mProductId = productId;
	}

	public int getProductId()
	{
		return mProductId;
	}

	public String getmTimeNow() {
		return mTimeNow;
	}

	public void setmTimeNow(String mTimeNow) {
		this.mTimeNow = mTimeNow;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof ClassRecord)) {
			return false;
		}
		String otherId = ((ClassRecord) obj).getId();
		// Null-safe comparison: a null id equals only another null id, and a non-null id is
		// compared with String.equals. Example: ids "12" and "12" match even if status differs,
		// while "12" and null do not.
		return mId == null ? otherId == null : mId.equals(otherId);
	}

	/**
	 * Consistent with equals because both use the id only. Records without an id hash alike, as
	 * equals treats them as equal.
	 */
	@Override
	public int hashCode()
	{
		return mId == null ? 0 : mId.hashCode();
	}

	@Override
	public String toString()
	{
		return "id = " + mId + ", status = " + mStatus + ", effectStr = " + mEffectStr + ", product = " + mProduct + ", productName = " + mProductName + ", effectType = " + mEffectType + ", createdAt = " + mCreatedAt + ", productType = " + mProductType + ", productId = " + mProductId;
	}
}
