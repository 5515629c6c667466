/*
 * Holds one order of the user's order list as read from JSON. It has no setters or constructor, so
 * its fields get values only from a reflective reader such as Gson, and each keeps the text or
 * number it was given.
 */
package com.rendanor.bean;

/**
 * One order in "my orders". Amounts are text, e.g. "100.00". status is one of
 * Constants.ORDER_STATUS.
 */
public class OrderRecordBean {

    /**
     * Boxed, so a missing key leaves it null rather than 0, like pay_type and status.
     */
    private Integer id;
    private String code;
    private String amount;
    private String balance_amount;
    private String discount_amount;
    private String created_at;
    private Integer pay_type;
    private Integer status;

    public Integer getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getAmount() {
        return amount;
    }

    public String getBalance_amount() {
        return balance_amount;
    }

    public String getDiscount_amount() {
        return discount_amount;
    }

    public String getCreated_at() {
        return created_at;
    }

    public Integer getPay_type() {
        return pay_type;
    }

    public Integer getStatus() {
        return status;
    }
}
