package com.rendanor.bean;

/**
 * One home banner: the image path and where a tap leads (a category word such as "直播" or an
 * http:// address).
 */
public class CycleScrollBean {

    private String img_path;
    private String link_to;

    public String getImg_path() {
        return img_path;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    public String getLink_to() {
        return link_to;
    }

    public void setLink_to(String link_to) {
        this.link_to = link_to;
    }
}
