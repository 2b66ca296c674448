/*
 * Plain holder for one user's fields, each read and replaced through its own getter and setter
 * with no checks. String fields start as null and dealer starts as false until set.
 */
package com.symevia.kangbao.entity;

/**
 * 用户信息
 */
public class User {

    private String userID;
    /**
     * Getter and setter names keep the field's underscore, as in getNick_name and setInvite_url.
     */
    private String nick_name;
    private String head;
    private String phone;
    private String status;
    private String type;
    /**
     * Unlike the other fields this is a boolean, so isDealer reads false both when set to false
     * and when never set.
     */
    private boolean dealer;
    private String invite_url;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isDealer() {
        return dealer;
    }

    public void setDealer(boolean dealer) {
        this.dealer = dealer;
    }

    public String getInvite_url() {
        return invite_url;
    }

    public void setInvite_url(String invite_url) {
        this.invite_url = invite_url;
    }
}
