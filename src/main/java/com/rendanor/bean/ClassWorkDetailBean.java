/*
 * Detail of one class-work entry: a nested ClassWorkBean, an admin user name, reply text and reply
 * file, answer text, the classwork name and a status. id and status are boxed Integers, so they
 * are null rather than 0 when missing and must be null-checked before unboxing. Getters and
 * setters only copy references; nothing is validated or derived.
 */
package com.rendanor.bean;

public class ClassWorkDetailBean {

    /**
     * Nested ClassWorkBean, null when the reply lacks it.
     */
    private ClassWorkBean classwork;
    private Integer id;
    private String admin_user_name;
    private String reply_text;
    private String reply_file;
    private String answer_text;
    private String classwork_name;
    private Integer status;

    public String getAdmin_user_name() {
        return admin_user_name;
    }

    public void setAdmin_user_name(String admin_user_name) {
        this.admin_user_name = admin_user_name;
    }

    public String getAnswer_text() {
        return answer_text;
    }

    public void setAnswer_text(String answer_text) {
        this.answer_text = answer_text;
    }

    public String getClasswork_name() {
        return classwork_name;
    }

    public void setClasswork_name(String classwork_name) {
        this.classwork_name = classwork_name;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getReply_file() {
        return reply_file;
    }

    public void setReply_file(String reply_file) {
        this.reply_file = reply_file;
    }

    public String getReply_text() {
        return reply_text;
    }

    public void setReply_text(String reply_text) {
        this.reply_text = reply_text;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public ClassWorkBean getClasswork() {
        return classwork;
    }

    public void setClasswork(ClassWorkBean classwork) {
        this.classwork = classwork;
    }
}
