package com.rendanor.bean;

/**
 * A homework assignment: its demand text and the period it is open, as "yyyy-MM-dd..." text.
 */
public class ClassWorkBean {

    private String demand;
    private String start_at;
    private String end_at;

    public String getDemand() {
        return demand;
    }

    public String getStart_at() {
        return start_at;
    }

    public String getEnd_at() {
        return end_at;
    }
}
