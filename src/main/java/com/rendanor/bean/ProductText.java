package com.rendanor.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The text body of a product (ProductDetailBean.product_text), an object holding the content.
 */
public class ProductText {
	private static final String FIELD_CONTENT = "content";

	@SerializedName(FIELD_CONTENT)
	private String mContent;

	public String getContent() {
		return mContent;
	}

	@Override
	public String toString() {
		return "content = " + mContent;
	}
}
