/*
 * Describes one class together with the fee choices made for it. Two lists of Fee hold the
 * options, and three single Fee fields hold the chosen ones. The class is Serializable, and Fee is
 * too, so the whole object, lists included, can pass through an Intent or Bundle.
 */
package com.symevia.kangbao.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 班级
 */
public class Classes implements Serializable {

    private String id;
    private String class_name;
    private String class_img;
    private String lefts;
    private String teacher;
    private String description;
    /**
     * price is a float, so sums of several fees can pick up rounding error.
     */
    private float price;
    /**
     * Both lists start as empty ArrayLists rather than null, so their size is 0 before any data
     * arrives. A setter can still replace either one with null.
     */
    private List<Fee> interestList = new ArrayList<>();
    private List<Fee> otherFeeList = new ArrayList<>();
    /**
     * The three sel_ fields start null, meaning nothing is chosen yet. Nothing here ties them to
     * entries in the lists, so callers must keep them consistent.
     */
    private Fee sel_class_fee;
    private Fee sel_other_fee;
    private Fee sel_interest;
    /**
     * This int defaults to 0 when it is never set.
     */
    private int loan_remain;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public List<Fee> getInterestList() {
        return interestList;
    }

    public void setInterestList(List<Fee> interestList) {
        this.interestList = interestList;
    }

    public List<Fee> getOtherFeeList() {
        return otherFeeList;
    }

    public void setOtherFeeList(List<Fee> otherFeeList) {
        this.otherFeeList = otherFeeList;
    }

    public Fee getSel_class_fee() {
        return sel_class_fee;
    }

    public void setSel_class_fee(Fee sel_class_fee) {
        this.sel_class_fee = sel_class_fee;
    }

    public Fee getSel_other_fee() {
        return sel_other_fee;
    }

    public void setSel_other_fee(Fee sel_other_fee) {
        this.sel_other_fee = sel_other_fee;
    }

    public Fee getSel_interest() {
        return sel_interest;
    }

    public void setSel_interest(Fee sel_interest) {
        this.sel_interest = sel_interest;
    }

    public int getLoan_remain() {
        return loan_remain;
    }

    public void setLoan_remain(int loan_remain) {
        this.loan_remain = loan_remain;
    }
}
