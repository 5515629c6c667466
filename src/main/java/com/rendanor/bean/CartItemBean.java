package com.rendanor.bean;

/**
 * One product in the shopping cart. Field names must match the JSON keys. Prices are kept as
 * text, e.g. "199.00", and parsed by the screens.
 */
public class CartItemBean {

    private Integer id;
    private String name;
    private String origin_price;
    private String sale_price;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOrigin_price() {
        return origin_price;
    }

    public String getSale_price() {
        return sale_price;
    }
}
