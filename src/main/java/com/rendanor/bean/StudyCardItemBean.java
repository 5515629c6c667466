package com.rendanor.bean;

/**
 * One selectable course of a study card: its id and the text shown.
 */
public class StudyCardItemBean {

    private Integer id;
    private String text;

    public Integer getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
