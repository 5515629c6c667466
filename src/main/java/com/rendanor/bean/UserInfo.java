package com.rendanor.bean;

/**
 * The logged-in user (api/users/info). Field names must match the JSON keys. Numbers are boxed,
 * so a missing key reads as null.
 */
public class UserInfo {

    private Integer uid;
    private String name;
    private String full_name;
    /**
     * 1 male, 2 female.
     */
    private Integer gender;
    private String mobile_phone;
    private String email;
    private String address;
    private String avatar_path;
    /**
     * Account balance in yuan.
     */
    private Double balance;
    /**
     * Money earned by inviting friends, and the number of friends invited.
     */
    private Double earn_amount;
    private Integer invite_amount;
    private Integer un_read_msg_count;

    public Integer getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public Integer getGender() {
        return gender;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAvatar_path() {
        return avatar_path;
    }

    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public Double getEarn_amount() {
        return earn_amount;
    }

    public Integer getInvite_amount() {
        return invite_amount;
    }

    public Integer getUn_read_msg_count() {
        return un_read_msg_count;
    }
}
