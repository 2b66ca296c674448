/*
 * Holds one logistics entry: an int type and an int image, plus string info, time, company name
 * and number. It is Serializable, and every field is a primitive or a String.
 */
package com.symevia.kangbao.entity;

import java.io.Serializable;

/**
 * 物流信息
 */
public class Logistics implements Serializable {

    /**
     * Defaults to 0; its values are not defined in this class.
     */
    private int type;
    private String info;
    /**
     * time stays a raw String; no parsing happens here.
     */
    private String time;
    /**
     * image is an int, unlike the String image fields of other entities, and defaults to 0.
     */
    private int image;
    private String company_name;
    private String number;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
