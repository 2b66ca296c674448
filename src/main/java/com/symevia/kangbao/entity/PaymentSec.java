/*
 * Holds one line of a payment's detail list: a name and a float price. It is Serializable, so
 * Payment's detail list serializes with it.
 */
package com.symevia.kangbao.entity;

import java.io.Serializable;

/**
 * 缴费明细
 */
public class PaymentSec implements Serializable {

    private String name;
    private float price;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }
}
