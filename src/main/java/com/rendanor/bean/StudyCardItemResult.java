/*
 * Holds a name, a list of StudyCardItemBean products and two counts, must_num and select_num, with
 * plain getters and setters.
 */
package com.rendanor.bean;

import java.util.List;

public class StudyCardItemResult {
    /**
     * Counts are boxed Integer, so an absent value stays null rather than 0; unboxing one without
     * a null check throws NullPointerException.
     */
    private Integer must_num;
    private String name;
    private List<StudyCardItemBean> products;
    private Integer select_num;

    public Integer getMust_num() {
        return must_num;
    }

    public void setMust_num(Integer must_num) {
        this.must_num = must_num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSelect_num() {
        return select_num;
    }

    public void setSelect_num(Integer select_num) {
        this.select_num = select_num;
    }

    public List<StudyCardItemBean> getProducts() {
        return products;
    }

    public void setProducts(List<StudyCardItemBean> products) {
        this.products = products;
    }
}
