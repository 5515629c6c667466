package com.rendanor.bean;

/**
 * One collected item. Articles and videos use title, click and img_path; courses and books use
 * name, sale_price, description and img_path. Field names must match the JSON keys.
 */
public class CollectionRecordBean {

    private Integer id;
    private String title;
    private Integer click;
    private String img_path;
    private String name;
    private String sale_price;
    private String description;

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

    public String getName() {
        return name;
    }

    public String getSale_price() {
        return sale_price;
    }

    public String getDescription() {
        return description;
    }
}
