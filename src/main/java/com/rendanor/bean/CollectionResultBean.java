/*
 * One page of collection records plus the total page count, each null when missing from the parsed
 * reply.
 */
package com.rendanor.bean;

import java.util.List;

public class CollectionResultBean {

    private Integer page_count;

    private List<CollectionRecordBean> record;

    public Integer getPage_count() {
        return page_count;
    }

    public void setPage_count(Integer page_count) {
        this.page_count = page_count;
    }

    public List<CollectionRecordBean> getRecord() {
        return record;
    }

    public void setRecord(List<CollectionRecordBean> record) {
        this.record = record;
    }
}
