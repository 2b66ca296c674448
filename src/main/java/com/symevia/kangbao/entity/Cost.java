/*
 * Holds a fee breakdown as four float amounts: a total plus milk, class and interest parts.
 * Nothing here checks that the parts add up to the total. It is Serializable and has no fields
 * other than these floats.
 */
package com.symevia.kangbao.entity;

import java.io.Serializable;

/**
 * 费用明细
 */

public class Cost implements Serializable{
    private float total;
    private float milk_fee;
    private float class_fee;
    private float interest_fee;

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public float getMilk_fee() {
        return milk_fee;
    }

    public void setMilk_fee(float milk_fee) {
        this.milk_fee = milk_fee;
    }

    public float getClass_fee() {
        return class_fee;
    }

    public void setClass_fee(float class_fee) {
        this.class_fee = class_fee;
    }

    public float getInterest_fee() {
        return interest_fee;
    }

    public void setInterest_fee(float interest_fee) {
        this.interest_fee = interest_fee;
    }
}
