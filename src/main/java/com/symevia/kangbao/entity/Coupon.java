/*
 * Holds one coupon or points record: an int type, string id, title, reason and date, and two float
 * amounts, lefts and score. Unlike Address or Fee, it does not implement Serializable.
 */
package com.symevia.kangbao.entity;

/**
 * 优惠券(积分)
 */
public class Coupon {

    /**
     * type is an open int. Its values are not defined here, and it defaults to 0.
     */
    private int type;
    /**
     * lefts and score are floats, so fractional amounts are kept and carry float rounding.
     */
    private float lefts;
    private String id;
    private String title;
    private String reason;
    /**
     * date stays a raw String; no parsing or format check happens here.
     */
    private String date;
    private float score;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getLefts() {
        return lefts;
    }

    public void setLefts(float lefts) {
        this.lefts = lefts;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
