package com.rendanor.bean;

/**
 * One article or free video in a list. Field names must match the JSON keys. type is not sent
 * by the list call; ArticlesService sets it to the node's content type.
 */
public class ArticleInfoBean {

    private Integer id;
    private String title;
    private Integer click;
    private String img_path;
    private String type;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Integer getClick() {
        return click;
    }

    public String getImg_path() {
        return img_path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
