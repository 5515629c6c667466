package com.rendanor.bean;

import java.util.List;

/**
 * The shopping cart: its items, the amount to pay (text) and the coupon message, which is empty
 * when no coupon applies.
 */
public class CartResultBean {

    private List<CartItemBean> cart_item;
    private String amount;
    private String coupon_msg;

    public List<CartItemBean> getCartItem() {
        return cart_item;
    }

    public String getAmount() {
        return amount;
    }

    public String getCoupon_msg() {
        return coupon_msg;
    }
}
