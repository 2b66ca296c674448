/*
 * Holds one delivery address as plain fields with getters and setters. The fields are the
 * receiver, a phone, a region split into province, city and country, the street address, postal
 * and area codes, and two flags. It implements Serializable, and every field is a String or a
 * boolean, so an instance can travel whole in an Intent or Bundle extra.
 */
package com.symevia.kangbao.entity;

import java.io.Serializable;

/**
 * 收货地址
 */
public class Address implements Serializable {

    /**
     * The id is a String, and no format is enforced on it.
     */
    private String address_id;
    private String receiver_name;
    private String phone;
    private String province;
    private String city;
    private String country;
    private String address;
    /**
     * Postal and area codes are Strings, so leading zeros are kept and nothing checks the format.
     */
    private String post_code;
    private String area_code;
    /**
     * Both flags default to false. Their getters are named isIs_default and isIs_clickable after
     * the field names.
     */
    private boolean is_default;
    private boolean is_clickable;

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public void setReceiver_name(String receiver_name) {
        this.receiver_name = receiver_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPost_code() {
        return post_code;
    }

    public void setPost_code(String post_code) {
        this.post_code = post_code;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public boolean isIs_default() {
        return is_default;
    }

    public void setIs_default(boolean is_default) {
        this.is_default = is_default;
    }

    public boolean isIs_clickable() {
        return is_clickable;
    }

    public void setIs_clickable(boolean is_clickable) {
        this.is_clickable = is_clickable;
    }
}
