/*
 * A page of class-work records with a total page count. The fields are public and also wrapped by
 * getters and setters, so both forms reach the same values.
 */
package com.rendanor.bean;

import java.util.List;

/**
 * 我的作业
 */
public class ClassWorkResultBean {

    public Integer page_count;

    public List<ClassWorkRecordBean> record;

    public Integer getPage_count() {
        return page_count;
    }

    public void setPage_count(Integer page_count) {
        this.page_count = page_count;
    }

    public List<ClassWorkRecordBean> getRecord() {
        return record;
    }

    public void setRecord(List<ClassWorkRecordBean> record) {
        this.record = record;
    }
}
