/*
 * Carries one order as a plain mutable bean: its line items as Spec objects, price and coupon
 * amounts, identifiers, integer state codes, payment type, address and logistics. Every value is
 * stored and returned as given, and nothing is computed or checked, so callers must keep fields
 * such as payment_price, total_price, freight and the coupon amounts consistent. It is
 * Serializable. When spec, specList items, address or logistics are non-null, their classes must
 * also be serializable, or Java serialization throws NotSerializableException.
 */
package com.symevia.kangbao.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单信息
 */

public class Order implements Serializable {
    /**
     * Starts as an empty list, so a new Order never returns null here. getSpecList hands out this
     * same list, so changes made through it alter the order.
     */
    private List<Spec> specList = new ArrayList<>();

    /**
     * Under JavaBeans naming, the accessors isUseCoupon/setUseCoupon and isConfirmed/setConfirmed
     * expose these fields as properties useCoupon and confirmed, not isUseCoupon and isConfirmed.
     */
    private boolean isUseCoupon;
    private boolean isConfirmed;
    /**
     * Money is held as float, which stores most decimal amounts only approximately; 0.1f, for
     * example, is about 0.100000001.
     */
    private float coupon_all;
    private float coupon_used;
    private float coupon_could_use;
    private float payment_price;

    private String subject ;
    private float total_price ;
    private float freight;


    private float order_original_price;
    private float paid;
    private String create_time;
    private String order_code;
    private String order_id;
    /**
     * These are plain int codes with no range check, and a new Order has 0 in each.
     */
    private int num;
    private int status;
    private int type;

    private String payment_type;

    private Address address;

    private Logistics logistics;

    /**
     * This single Spec is stored apart from specList. Setting one never changes the other.
     */
    private Spec spec;

    private boolean haveMore;

    public boolean isConfirmed() {
        return isConfirmed;
    }

    public void setConfirmed(boolean confirmed) {
        isConfirmed = confirmed;
    }

    public boolean isHaveMore() {
        return haveMore;
    }

    public void setHaveMore(boolean haveMore) {
        this.haveMore = haveMore;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public float getCoupon_used() {
        return coupon_used;
    }

    public void setCoupon_used(float coupon_used) {
        this.coupon_used = coupon_used;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public Logistics getLogistics() {
        return logistics;
    }

    public void setLogistics(Logistics logistics) {
        this.logistics = logistics;
    }

    public float getOrder_original_price() {
        return order_original_price;
    }

    public void setOrder_original_price(float order_original_price) {
        this.order_original_price = order_original_price;
    }

    public float getPayment_price() {
        return payment_price;
    }

    public void setPayment_price(float payment_price) {
        this.payment_price = payment_price;
    }

    public String getOrder_code() {
        return order_code;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<Spec> getSpecList() {
        return specList;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes by the caller show up
     * here. Passing null makes getSpecList return null.
     */
    public void setSpecList(List<Spec> specList) {
        this.specList = specList;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public float getTotal_price() {
        return total_price;
    }

    public void setTotal_price(float total_price) {
        this.total_price = total_price;
    }

    public boolean isUseCoupon() {
        return isUseCoupon;
    }

    /**
     * Writes the isUseCoupon field, and the boolean getter is isUseCoupon.
     */
    public void setUseCoupon(boolean useCoupon) {
        isUseCoupon = useCoupon;
    }

    public float getCoupon_could_use() {
        return coupon_could_use;
    }

    public void setCoupon_could_use(float coupon_could_use) {
        this.coupon_could_use = coupon_could_use;
    }

    public Spec getSpec() {
        return spec;
    }

    public void setSpec(Spec spec) {
        this.spec = spec;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public float getFreight() {
        return freight;
    }

    public void setFreight(float freight) {
        this.freight = freight;
    }

    public float getPaid() {
        return paid;
    }

    public void setPaid(float paid) {
        this.paid = paid;
    }

    public float getCoupon_all() {
        return coupon_all;
    }

    public void setCoupon_all(float coupon_all) {
        this.coupon_all = coupon_all;
    }
}
