package com.rendanor.bean;

/**
 * The answer to choosing a pay type: the order code, the amount to pay (text) and, for WeChat
 * pay, the payment request in record.
 */
public class PayMethodResult {

    private String code;
    private String amount;
    private PayMethodInfoBean record;

    public String getCode() {
        return code;
    }

    public String getAmount() {
        return amount;
    }

    public PayMethodInfoBean getRecord() {
        return record;
    }
}
