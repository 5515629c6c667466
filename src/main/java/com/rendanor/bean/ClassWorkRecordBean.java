package com.rendanor.bean;

/**
 * One row of "my homework". Field names must match the JSON keys. status (see
 * Constants.CLASS_WORK_STATUS) stays null when absent.
 */
public class ClassWorkRecordBean {

    private Integer id;
    private String classwork_name;
    private ClassWorkBean classwork;
    private Integer status;
    private String admin_user_name;

    public Integer getId() {
        return id;
    }

    public String getClasswork_name() {
        return classwork_name;
    }

    public ClassWorkBean getClasswork() {
        return classwork;
    }

    public Integer getStatus() {
        return status;
    }

    public String getAdmin_user_name() {
        return admin_user_name;
    }
}
