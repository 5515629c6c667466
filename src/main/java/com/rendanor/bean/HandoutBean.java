package com.rendanor.bean;

/**
 * A downloadable handout of a class; data_file_url is a path on the download host.
 */
public class HandoutBean {

    private String data_file_name;
    private String data_file_url;
    private String created_at;

    public String getData_file_name() {
        return data_file_name;
    }

    public String getData_file_url() {
        return data_file_url;
    }

    public String getCreated_at() {
        return created_at;
    }
}
