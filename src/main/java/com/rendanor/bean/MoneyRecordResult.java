package com.rendanor.bean;

import java.util.List;

/**
 * One page of money records. page_count and record stay null when the response omits them.
 */
public class MoneyRecordResult {

    private Integer page_count;

    private List<MoneyRecordBean> record;

    public Integer getPage_count() {
        return page_count;
    }

    public List<MoneyRecordBean> getRecord() {
        return record;
    }
}
