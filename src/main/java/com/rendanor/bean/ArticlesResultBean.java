/*
 * Holds one page of an article query: the total page count and a single record object, each null
 * when the reply omits it.
 */
package com.rendanor.bean;

public class ArticlesResultBean {

    private Integer page_count;

    private ArticleRecordBean record;


    public Integer getPage_count() {
        return page_count;
    }

    public void setPage_count(Integer page_count) {
        this.page_count = page_count;
    }

    public ArticleRecordBean getRecord() {
        return record;
    }

    public void setRecord(ArticleRecordBean record) {
        this.record = record;
    }

}
