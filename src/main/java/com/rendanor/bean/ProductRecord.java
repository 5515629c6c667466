/*
 * Holds one summary product entry from a listing, mapped from JSON keys by Gson via
 * @SerializedName, with a String id where the detail bean uses a long. Equality and hashing use
 * only that id and handle a null id, so a record seen twice collapses to one entry in a HashSet or
 * map.
 */
package com.rendanor.bean;

import com.google.gson.annotations.SerializedName;

public class ProductRecord {
	private static final String FIELD_IMG_PATH = "img_path";
	private static final String FIELD_ID = "id";
	private static final String FIELD_EFFECT_STR = "effect_str";
	private static final String FIELD_NAME = "name";
	private static final String FIELD_DESCRIPTION = "description";
	private static final String FIELD_PRODUCT_TYPE = "product_type";
	private static final String FIELD_SALE_PRICE = "sale_price";
	
	@SerializedName(FIELD_IMG_PATH)
	private String mImgPath;
	/**
	 * Compared as text, so "07" and "7" count as different records.
	 */
	@SerializedName(FIELD_ID)
	private String mId;
	@SerializedName(FIELD_EFFECT_STR)
	private String mEffectStr;
	@SerializedName(FIELD_NAME)
	private String mName;
	@SerializedName(FIELD_DESCRIPTION)
	private String mDescription;
	@SerializedName(FIELD_PRODUCT_TYPE)
	private int mProductType;
	@SerializedName(FIELD_SALE_PRICE)
	private double mSalePrice;

	public void setImgPath(String imgPath) {
		mImgPath = imgPath;
	}
	
	public String getImgPath() {
		return mImgPath;
	}
	
	public void setId(String id) {
		mId = id;
	}
	
	public String getId() {
		return mId;
	}
	
	public void setEffectStr(String effectStr) {
		mEffectStr = effectStr;
	}
	
	public String getEffectStr() {
		return mEffectStr;
	}
	
	public void setName(String name) {
		mName = name;
	}
	
	public String getName() {
		return mName;
	}
	
	public void setDescription(String description) {
		mDescription = description;
	}
	
	public String getDescription() {
		return mDescription;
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
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ProductRecord) {
			// A null id equals only another null id, so records missing an id all count as one.
			String otherId = ((ProductRecord) obj).getId();
			return mId == null ? otherId == null : mId.equals(otherId);
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		// Returns 0 for a null id to match equals, which treats all null ids as equal.
		return mId == null ? 0 : mId.hashCode();
	}
	
	@Override
	public String toString() {
		return "imgPath = " + mImgPath
				+ ", id = " + mId
				+ ", effectStr = " + mEffectStr
				+ ", name = " + mName
				+ ", description = " + mDescription
				+ ", productType = " + mProductType
				+ ", salePrice = " + mSalePrice;
	}
}
