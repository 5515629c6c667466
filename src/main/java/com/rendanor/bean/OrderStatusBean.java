package com.rendanor.bean;

/**
 * The answer to submitting an order: its code and status (1 to pay, 9 paid, -1 cancelled).
 */
public class OrderStatusBean {

    private String code;
    private Integer status;

    public String getCode() {
        return code;
    }

    public Integer getStatus() {
        return status;
    }
}
