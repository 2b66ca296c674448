/*
 * Holder for entries nested in InfoArrayDetailEntity's lists, with fields named for classes,
 * teachers, fees, insurance, specs and goods, each exposed by a direct getter and setter. Two list
 * fields, interest_class and fee, hold objects of this same type, so entries can nest to any
 * depth. Each list starts empty, which is where a walk of the tree stops. The three price fields
 * are floats defaulting to 0.0; the other scalar fields are Strings defaulting to null.
 */
package com.symevia.kangbao.entity.get;

import java.util.ArrayList;
import java.util.List;

/**
 * 详细数据 (InfoArrayDetailEntity 中列表的元素)
 */
public class InfoArrayDetailSecEntity {

    private String id;
    private String name;
    private String class_name;
    private String class_img;
    /**
     * lefts is a String, so any numeric use needs parsing first, and a missing value is null.
     */
    private String lefts;
    private String teacher;
    private String description;
    /**
     * Holds objects of this same class, so a recursive walk descends through it until it reaches
     * an empty list. An entry added into its own interest_class, directly or through a child,
     * would make such a walk never finish.
     */
    private List<InfoArrayDetailSecEntity> interest_class = new ArrayList<InfoArrayDetailSecEntity>();
    /**
     * fee also holds this same type and follows the same empty-list default and depth rule as
     * interest_class.
     */
    private List<InfoArrayDetailSecEntity> fee = new ArrayList<InfoArrayDetailSecEntity>();
    private String insurance_img;
    private String insurance_name;
    private String quota;
    private String year;
    private String insure_age;
    private String insurance_detail;
    private String url;
    private String spec_id;
    private String spec_title;
    private String spec_tag;
    /**
     * goods_id and spec_id are Strings; match them with equals, and a missing one is null.
     */
    private String goods_id;
    private String stock;
    /**
     * amount and stock are text, so arithmetic needs parsing first, which throws
     * NumberFormatException on null or non-numeric text.
     */
    private String amount;
    private String unit;
    private String image_url;
    /**
     * price, old_price and now_price are three independent floats defaulting to 0.0. Nothing keeps
     * now_price at or below old_price or ties either one to price.
     */
    private float price;
    private float old_price;
    private float now_price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getClass_img() {
        return class_img;
    }

    public void setClass_img(String class_img) {
        this.class_img = class_img;
    }

    public String getLefts() {
        return lefts;
    }

    public void setLefts(String lefts) {
        this.lefts = lefts;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the live list, so changes made through it alter this entry and every tree that
     * contains it.
     */
    public List<InfoArrayDetailSecEntity> getInterest_class() {
        return interest_class;
    }

    /**
     * Stores the reference without copying. A null argument leaves getInterest_class returning
     * null, so a recursive walk must then check for null.
     */
    public void setInterest_class(List<InfoArrayDetailSecEntity> interest_class) {
        this.interest_class = interest_class;
    }

    public List<InfoArrayDetailSecEntity> getFee() {
        return fee;
    }

    public void setFee(List<InfoArrayDetailSecEntity> fee) {
        this.fee = fee;
    }

    public String getInsurance_img() {
        return insurance_img;
    }

    public void setInsurance_img(String insurance_img) {
        this.insurance_img = insurance_img;
    }

    public String getInsurance_name() {
        return insurance_name;
    }

    public void setInsurance_name(String insurance_name) {
        this.insurance_name = insurance_name;
    }

    public String getQuota() {
        return quota;
    }

    public void setQuota(String quota) {
        this.quota = quota;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getInsure_age() {
        return insure_age;
    }

    public void setInsure_age(String insure_age) {
        this.insure_age = insure_age;
    }

    public String getInsurance_detail() {
        return insurance_detail;
    }

    public void setInsurance_detail(String insurance_detail) {
        this.insurance_detail = insurance_detail;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(String spec_id) {
        this.spec_id = spec_id;
    }

    public String getSpec_title() {
        return spec_title;
    }

    public void setSpec_title(String spec_title) {
        this.spec_title = spec_title;
    }

    public String getSpec_tag() {
        return spec_tag;
    }

    public void setSpec_tag(String spec_tag) {
        this.spec_tag = spec_tag;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getOld_price() {
        return old_price;
    }

    public void setOld_price(float old_price) {
        this.old_price = old_price;
    }

    public float getNow_price() {
        return now_price;
    }

    public void setNow_price(float now_price) {
        this.now_price = now_price;
    }
}
