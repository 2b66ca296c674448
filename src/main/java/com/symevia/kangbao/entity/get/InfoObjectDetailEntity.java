/*
 * Holds one decoded server payload, marked with the xUtils @HttpResponse annotation so that
 * responses of this type are decoded through JsonResponseParser. Its fields cover prices, order
 * identifiers, user details, schools and several listing collections. Scalar fields are strings or
 * floats, collection fields are lists of InfoObjectDetailSecEntity or InfoArrayDetailEntity, and
 * basic_detail is one nested entity. Each accessor reads or writes exactly one field with no
 * validation or conversion, so all parsing and null handling is left to callers.
 */
package com.symevia.kangbao.entity.get;

import com.symevia.kangbao.utils.JsonResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 详细数据轻
 */
@HttpResponse(parser = JsonResponseParser.class)
public class InfoObjectDetailEntity {

    /**
     * Starts as an empty list, so a fresh instance reads as having no entries rather than null;
     * the coupon list code iterates getShop_score() and parses each entry's score text as a float.
     */
    private List<InfoObjectDetailSecEntity> shop_score = new ArrayList<InfoObjectDetailSecEntity>();
    /**
     * Kept as text while total_amount is a float, so a caller that needs the number must parse it;
     * it stays null when the response never set it.
     */
    private String amount;
    private String user_real_name;
    private String user_id_card;
    /**
     * A text flag, so any check must compare strings rather than read a boolean; it stays null
     * when unset.
     */
    private String is_dealer;
    /**
     * Float fields default to 0 when never set, so a missing value cannot be told apart from an
     * explicit zero.
     */
    private float coupon_percent_max;
    private float price;
    private String order_no;
    private float total_price;
    private String schoolname;
    private String image_url;
    private String introduction;
    private String name;
    private float now_price;
    private float old_price;
    private String sold_out;
    /**
     * This is one of three order identifiers, alongside order_no and order_id; each is independent
     * text, and nothing here keeps them consistent.
     */
    private String order_code;
    private String subject;
    private float total_amount;
    private String head;
    /**
     * Quantities such as lefts, goods_num and stock are stored as text, so arithmetic on them
     * needs parsing and must handle null.
     */
    private String lefts;
    private String goods_num;
    private String uid;
    private String order_id;
    /**
     * Held as a list even though it names one default address, so callers that want a single entry
     * must handle an empty list.
     */
    private List<InfoObjectDetailSecEntity> default_address = new ArrayList<InfoObjectDetailSecEntity>();
    /**
     * Coupon, freight and total_price are independent values; nothing in this class derives one
     * from another, so any total must be computed or checked by the caller.
     */
    private float coupon;
    private float freight;
    private String id;
    private String stock;
    private String msg;

    /**
     * Returns the stored list itself, not a copy, so adding or removing through it changes this
     * object.
     */
    public List<InfoObjectDetailSecEntity> getShop_score() {
        return shop_score;
    }

    /**
     * Accepts any list, including null, which then replaces the empty default and breaks callers
     * that iterate without a null check.
     */
    public void setShop_score(List<InfoObjectDetailSecEntity> shop_score) {
        this.shop_score = shop_score;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getUser_real_name() {
        return user_real_name;
    }

    public void setUser_real_name(String user_real_name) {
        this.user_real_name = user_real_name;
    }

    public String getUser_id_card() {
        return user_id_card;
    }

    public void setUser_id_card(String user_id_card) {
        this.user_id_card = user_id_card;
    }

    public String getIs_dealer() {
        return is_dealer;
    }

    public void setIs_dealer(String is_dealer) {
        this.is_dealer = is_dealer;
    }

    public float getCoupon_percent_max() {
        return coupon_percent_max;
    }

    public void setCoupon_percent_max(float coupon_percent_max) {
        this.coupon_percent_max = coupon_percent_max;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public float getTotal_price() {
        return total_price;
    }

    public void setTotal_price(float total_price) {
        this.total_price = total_price;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getNow_price() {
        return now_price;
    }

    public void setNow_price(float now_price) {
        this.now_price = now_price;
    }

    public float getOld_price() {
        return old_price;
    }

    public void setOld_price(float old_price) {
        this.old_price = old_price;
    }

    public String getSold_out() {
        return sold_out;
    }

    public void setSold_out(String sold_out) {
        this.sold_out = sold_out;
    }



    /**
     * Declared ahead of its field; Java resolves fields regardless of their position, and the
     * initializer still runs when the object is built.
     */
    public List<InfoObjectDetailSecEntity> getSpec() {
        return spec;
    }

    public void setSpec(List<InfoObjectDetailSecEntity> spec) {
        this.spec = spec;
    }

    private List<InfoObjectDetailSecEntity> spec = new ArrayList<InfoObjectDetailSecEntity>();

    public String getOrder_code() {
        return order_code;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public float getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(float total_amount) {
        this.total_amount = total_amount;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public List<InfoArrayDetailEntity> getInstitution() {
        return institution;
    }

    public void setInstitution(List<InfoArrayDetailEntity> institution) {
        this.institution = institution;
    }

    public List<InfoArrayDetailEntity> getKindergarten() {
        return kindergarten;
    }

    public void setKindergarten(List<InfoArrayDetailEntity> kindergarten) {
        this.kindergarten = kindergarten;
    }

    /**
     * These two lists hold InfoArrayDetailEntity, unlike every other list field here, which holds
     * InfoObjectDetailSecEntity.
     */
    private List<InfoArrayDetailEntity> institution = new ArrayList<InfoArrayDetailEntity>();
    private List<InfoArrayDetailEntity> kindergarten = new ArrayList<InfoArrayDetailEntity>();

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getLefts() {
        return lefts;
    }

    public void setLefts(String lefts) {
        this.lefts = lefts;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }

    public List<InfoObjectDetailSecEntity> getOrderdetails() {
        return orderdetails;
    }

    public void setOrderdetails(List<InfoObjectDetailSecEntity> orderdetails) {
        this.orderdetails = orderdetails;
    }

    /**
     * Orderdetails, classes and insurance share the element type of shop_score, so each entry
     * exposes the same accessors whichever list it came from.
     */
    private List<InfoObjectDetailSecEntity> orderdetails = new ArrayList<InfoObjectDetailSecEntity>();
    /**
     * This is the only object-valued field without an initializer, so it stays null until set and
     * readers must check for null.
     */
    private InfoObjectDetailSecEntity basic_detail;

    public InfoObjectDetailSecEntity getBasic_detail() {
        return basic_detail;
    }

    public void setBasic_detail(InfoObjectDetailSecEntity basic_detail) {
        this.basic_detail = basic_detail;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<InfoObjectDetailSecEntity> getClasses() {
        return classes;
    }

    public void setClasses(List<InfoObjectDetailSecEntity> classes) {
        this.classes = classes;
    }

    private List<InfoObjectDetailSecEntity> classes = new ArrayList<InfoObjectDetailSecEntity>();

    public List<InfoObjectDetailSecEntity> getInsurance() {
        return insurance;
    }

    public void setInsurance(List<InfoObjectDetailSecEntity> insurance) {
        this.insurance = insurance;
    }

    private List<InfoObjectDetailSecEntity> insurance = new ArrayList<InfoObjectDetailSecEntity>();

    public float getCoupon() {
        return coupon;
    }

    public void setCoupon(float coupon) {
        this.coupon = coupon;
    }

    public List<InfoObjectDetailSecEntity> getDefault_address() {
        return default_address;
    }

    public void setDefault_address(List<InfoObjectDetailSecEntity> default_address) {
        this.default_address = default_address;
    }

    public float getFreight() {
        return freight;
    }

    public void setFreight(float freight) {
        this.freight = freight;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    private List<InfoObjectDetailSecEntity> banner = new ArrayList<InfoObjectDetailSecEntity>();

    public List<InfoObjectDetailSecEntity> getBanner() {
        return banner;
    }

    public void setBanner(List<InfoObjectDetailSecEntity> banner) {
        this.banner = banner;
    }

    public List<InfoObjectDetailSecEntity> getNear_gard() {
        return near_gard;
    }

    public void setNear_gard(List<InfoObjectDetailSecEntity> near_gard) {
        this.near_gard = near_gard;
    }

    private List<InfoObjectDetailSecEntity> near_gard = new ArrayList<InfoObjectDetailSecEntity>();

    public List<InfoObjectDetailSecEntity> getHot_goods() {
        return hot_goods;
    }

    public void setHot_goods(List<InfoObjectDetailSecEntity> hot_goods) {
        this.hot_goods = hot_goods;
    }

    private List<InfoObjectDetailSecEntity> hot_goods = new ArrayList<InfoObjectDetailSecEntity>();
}
