package com.rendanor.bean;

/**
 * One article's detail. Field names must match the JSON keys. The body is the nested
 * article_text object, so its text is article_text.content.
 */
public class ArticlDetailResultBean {

    private String title;
    private Integer click;
    private String writer;
    private String created_at;
    private ArticleText article_text;
    /**
     * Number of likes.
     */
    private Integer zambia_num;

    public String getTitle() {
        return title;
    }

    public Integer getClick() {
        return click;
    }

    public String getWriter() {
        return writer;
    }

    public String getCreated_at() {
        return created_at;
    }

    public ArticleText getArticle_text() {
        return article_text;
    }

    public Integer getZambia_num() {
        return zambia_num;
    }

    public static class ArticleText {

        private String content;

        public String getContent() {
            return content;
        }
    }
}
