package com.rendanor.bean;

import java.util.List;

/**
 * One page of orders and the number of pages; record stays null when absent.
 */
public class OrderRecordResult {

    private int page_count;

    private List<OrderRecordBean> record;

    public int getPage_count() {
        return page_count;
    }

    public List<OrderRecordBean> getRecord() {
        return record;
    }
}
