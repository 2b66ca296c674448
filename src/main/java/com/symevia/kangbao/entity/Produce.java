/*
 * Holds one product with its list of Spec variants and the currently chosen Spec. Both Produce and
 * Spec carry now_price and old_price, and nothing here keeps the two in step. Produce does not
 * implement Serializable, although Spec does.
 */
package com.symevia.kangbao.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品
 */
public class Produce {

    /**
     * type is an open int that defaults to 0.
     */
    private int type;
    private String id;
    private String name;
    private String cover_image;
    /**
     * Both prices are floats stored as received. Nothing requires now_price to be below old_price.
     */
    private float old_price;
    private float now_price;
    /**
     * sold_out is an int, not a boolean, and defaults to 0.
     */
    private int sold_out;
    private String introduction;
    private String unit;
    /**
     * Starts as an empty list, so a product without variants reports size 0 rather than null.
     */
    private List<Spec> specList = new ArrayList<>();
    /**
     * Stays null until set. Nothing checks that it is an element of specList.
     */
    private Spec select_spec;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover_image() {
        return cover_image;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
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

    public int getSold_out() {
        return sold_out;
    }

    public void setSold_out(int sold_out) {
        this.sold_out = sold_out;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public List<Spec> getSpecList() {
        return specList;
    }

    public void setSpecList(List<Spec> specList) {
        this.specList = specList;
    }

    public Spec getSelect_spec() {
        return select_spec;
    }

    public void setSelect_spec(Spec select_spec) {
        this.select_spec = select_spec;
    }
}
