package com.rendanor.bean;

/**
 * One money record: a top-up (pay_type, status in Constants.CHARGE_STATUS) or a consumption
 * (order_code, status in Constants.CONSUME_STATUS). Field names must match the JSON keys.
 */
public class MoneyRecordBean {

    private Integer id;
    private String amount;
    private String created_at;
    private Integer pay_type;
    private Integer status;
    private String order_code;

    public Integer getId() {
        return id;
    }

    public String getAmount() {
        return amount;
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

    public String getOrder_code() {
        return order_code;
    }
}
