package com.rendanor.bean;

/**
 * One product line of an order. Prices are text, e.g. "100.00".
 */
public class OrderItem {

    private String product_name;
    private String sale_price;
    private String discount_amount;

    public String getProduct_name() {
        return product_name;
    }

    public String getSale_price() {
        return sale_price;
    }

    public String getDiscount_amount() {
        return discount_amount;
    }
}
