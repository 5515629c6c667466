package com.rendanor.bean;

/**
 * A course unlocked by a study card.
 */
public class CourseBean {

    private String product_name;
    private String effect_str;

    public String getProduct_name() {
        return product_name;
    }

    public String getEffect_str() {
        return effect_str;
    }
}
