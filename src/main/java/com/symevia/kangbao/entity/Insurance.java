/*
 * Holds one insurance product: an int type, a float price, and string id, image, name, quota,
 * year, age and detail text. It is Serializable, and every field is a primitive or a String, so an
 * instance can pass whole between screens.
 */
package com.symevia.kangbao.entity;

import java.io.Serializable;

/**
 * 保险
 */
public class Insurance implements Serializable {

    /**
     * type is an open int that defaults to 0; its values are not defined in this class.
     */
    private int type;
    private String id;
    private String image;
    private String name;
    /**
     * quota, year and age are kept as Strings, so numeric content must be converted before any
     * arithmetic.
     */
    private String quota;
    /**
     * A float, so prices with fractions carry float rounding.
     */
    private float price;
    private String year;
    private String age;
    private String insurance_detail;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQuota() {
        return quota;
    }

    public void setQuota(String quota) {
        this.quota = quota;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getInsurance_detail() {
        return insurance_detail;
    }

    public void setInsurance_detail(String insurance_detail) {
        this.insurance_detail = insurance_detail;
    }
}
