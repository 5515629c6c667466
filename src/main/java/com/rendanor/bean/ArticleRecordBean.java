package com.rendanor.bean;

import java.util.List;

/**
 * The record object of an article page (ArticlesResultBean.record). articles stays null when the
 * key is absent.
 */
public class ArticleRecordBean {

    private List<ArticleInfoBean> articles;

    public List<ArticleInfoBean> getArticles() {
        return articles;
    }
}
