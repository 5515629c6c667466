package com.rendanor.bean;

import java.util.List;

/**
 * One page of orders; record stays null when absent.
 */
public class OrderRecordResult {

    private List<OrderRecordBean> record;

    public List<OrderRecordBean> getRecord() {
        return record;
    }
}
