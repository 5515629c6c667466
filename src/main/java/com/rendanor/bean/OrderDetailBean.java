package com.rendanor.bean;

import java.util.List;

/**
 * One order's detail: its items plus the order totals. Amounts are text; balance_amount is the
 * part paid from the account balance, discount_amount the coupon discount.
 */
public class OrderDetailBean {

    private String code;
    private String amount;
    private String balance_amount;
    private String discount_amount;
    private String created_at;
    private Integer pay_type;
    private Integer status;
    private List<OrderItem> order_items;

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

    public List<OrderItem> getOrder_items() {
        return order_items;
    }
}
