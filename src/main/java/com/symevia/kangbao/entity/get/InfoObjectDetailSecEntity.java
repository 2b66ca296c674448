/*
 * Flat holder for entries nested in an info object, with fields named for links, kindergartens,
 * addresses, goods, orders, delivery, titles, scores, children and insurance, so one type carries
 * any of those records. Every field has a direct getter and setter with no checks, so fields a
 * record lacks stay null for Strings and 0.0 for floats. Its one list, detail, holds objects of
 * this same type and starts empty, letting entries nest. Money values are floats kept independent
 * of one another; the class computes nothing.
 */
package com.symevia.kangbao.entity.get;

import java.util.ArrayList;
import java.util.List;

/**
 * 详细数据 (InfoObjectDetailEntity 中列表的元素)
 */
public class InfoObjectDetailSecEntity {

    private String id;
    private String name;
    /**
     * url, action and target are separate Strings. Nothing here checks that url is well formed or
     * that action and target agree.
     */
    private String url;
    private String action;
    private String target;
    private String kindergarten_name;
    private String kindergarten_img;
    private String address;
    private String distance;
    /**
     * address_id is stored apart from address, so setting one never updates the other.
     */
    private String address_id;
    private String receiver_name;
    /**
     * mobile and phone are two distinct fields. A record may fill either one, and reading the
     * other then gives null.
     */
    private String mobile;
    private String province;
    private String city;
    private String county;
    private String post_code;
    private String image_url;
    private String sold_out;
    /**
     * min_price is a float defaulting to 0.0, so an entry whose price was never set reads as
     * costing 0.0 rather than as missing.
     */
    private float min_price;
    /**
     * order_code and order_id are separate Strings returned as stored; neither is derived from the
     * other.
     */
    private String order_code;
    private String payment_type;
    private String create_time;
    /**
     * The delivery_ fields form a second address set, separate from receiver_name, mobile,
     * province, city, county and address. Copying between the two sets is up to the caller.
     */
    private String delivery_receiver;
    private String delivery_contact;
    private String delivery_province;
    private String delivery_city;
    private String delivery_county;
    private String delivery_address;
    private String delivery_company;
    /**
     * delivery_form_code is kept as text, so any leading zeros in it survive; they would be lost
     * if it were parsed to a number.
     */
    private String delivery_form_code;
    /**
     * coupon, order_price and payment_price are set independently. With order_price 100.0 and
     * coupon 10.0, payment_price stays whatever its setter last stored, or 0.0 if never called,
     * because nothing derives it as 90.0.
     */
    private float coupon;
    private float order_price;
    private float payment_price;
    private String spec_id;
    private String goods_id;
    private String spec_title;
    private String spec_tag;
    /**
     * amount is text, so multiplying it by price needs parsing first, which throws
     * NumberFormatException on null.
     */
    private String amount;
    private String title;
    private String reason;
    /**
     * created and create_time are separate Strings; filling one leaves the other null.
     */
    private String created;
    /**
     * score and status are also text, so comparisons use equals and a missing value is null.
     */
    private String score;
    private String status;
    private String order_id;
    /**
     * parent_name and parents_name are two different fields with their own getters; setting one
     * does not fill the other.
     */
    private String child_name;
    private String parent_name;
    private String phone;
    private String sex;
    /**
     * total_price and price are not linked: total_price is not computed here from price and
     * amount.
     */
    private float total_price;
    private float price;
    /**
     * Starts empty, so a walk over nested entries ends there. It holds this same type, so an entry
     * added into its own detail list would make a recursive walk never finish.
     */
    private List<InfoObjectDetailSecEntity> detail = new ArrayList<InfoObjectDetailSecEntity>();
    /**
     * child_card_no and parents_card_no are plain Strings with no format or length check in their
     * setters.
     */
    private String child_card_no;
    /**
     * birth is stored as the given text; nothing parses it into a date.
     */
    private String birth;
    private String parents_name;
    private String parents_card_no;
    private String insurance_img;
    /**
     * insurance_name, quota and year are Strings, so any numeric use of quota or year needs
     * parsing.
     */
    private String insurance_name;
    private String quota;
    private String year;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getKindergarten_name() {
        return kindergarten_name;
    }

    public void setKindergarten_name(String kindergarten_name) {
        this.kindergarten_name = kindergarten_name;
    }

    public String getKindergarten_img() {
        return kindergarten_img;
    }

    public void setKindergarten_img(String kindergarten_img) {
        this.kindergarten_img = kindergarten_img;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public void setReceiver_name(String receiver_name) {
        this.receiver_name = receiver_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getPost_code() {
        return post_code;
    }

    public void setPost_code(String post_code) {
        this.post_code = post_code;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getSold_out() {
        return sold_out;
    }

    public void setSold_out(String sold_out) {
        this.sold_out = sold_out;
    }

    /**
     * Returns the stored float as is, which is 0.0 when unset.
     */
    public float getMin_price() {
        return min_price;
    }

    public void setMin_price(float min_price) {
        this.min_price = min_price;
    }

    public String getOrder_code() {
        return order_code;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    /**
     * payment_type is returned as raw text; nothing here restricts it to a set of values.
     */
    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getDelivery_receiver() {
        return delivery_receiver;
    }

    public void setDelivery_receiver(String delivery_receiver) {
        this.delivery_receiver = delivery_receiver;
    }

    public String getDelivery_contact() {
        return delivery_contact;
    }

    public void setDelivery_contact(String delivery_contact) {
        this.delivery_contact = delivery_contact;
    }

    public String getDelivery_province() {
        return delivery_province;
    }

    public void setDelivery_province(String delivery_province) {
        this.delivery_province = delivery_province;
    }

    public String getDelivery_city() {
        return delivery_city;
    }

    public void setDelivery_city(String delivery_city) {
        this.delivery_city = delivery_city;
    }

    public String getDelivery_county() {
        return delivery_county;
    }

    public void setDelivery_county(String delivery_county) {
        this.delivery_county = delivery_county;
    }

    public String getDelivery_address() {
        return delivery_address;
    }

    public void setDelivery_address(String delivery_address) {
        this.delivery_address = delivery_address;
    }

    public String getDelivery_company() {
        return delivery_company;
    }

    public void setDelivery_company(String delivery_company) {
        this.delivery_company = delivery_company;
    }

    public String getDelivery_form_code() {
        return delivery_form_code;
    }

    public void setDelivery_form_code(String delivery_form_code) {
        this.delivery_form_code = delivery_form_code;
    }

    public float getCoupon() {
        return coupon;
    }

    public void setCoupon(float coupon) {
        this.coupon = coupon;
    }

    public float getOrder_price() {
        return order_price;
    }

    public void setOrder_price(float order_price) {
        this.order_price = order_price;
    }

    /**
     * Returns the stored value as is; it is never recomputed from order_price and coupon.
     */
    public float getPayment_price() {
        return payment_price;
    }

    public void setPayment_price(float payment_price) {
        this.payment_price = payment_price;
    }

    public String getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(String spec_id) {
        this.spec_id = spec_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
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

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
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

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getChild_name() {
        return child_name;
    }

    public void setChild_name(String child_name) {
        this.child_name = child_name;
    }

    public String getParent_name() {
        return parent_name;
    }

    public void setParent_name(String parent_name) {
        this.parent_name = parent_name;
    }

    /**
     * getPhone reads only phone and never falls back to mobile.
     */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public float getTotal_price() {
        return total_price;
    }

    public void setTotal_price(float total_price) {
        this.total_price = total_price;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    /**
     * Returns the live list, not a copy, so changes made through it alter this entry.
     */
    public List<InfoObjectDetailSecEntity> getDetail() {
        return detail;
    }

    /**
     * Stores the caller's list without copying. A null argument makes getDetail return null and
     * ends the empty-list default.
     */
    public void setDetail(List<InfoObjectDetailSecEntity> detail) {
        this.detail = detail;
    }

    public String getChild_card_no() {
        return child_card_no;
    }

    public void setChild_card_no(String child_card_no) {
        this.child_card_no = child_card_no;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getParents_name() {
        return parents_name;
    }

    public void setParents_name(String parents_name) {
        this.parents_name = parents_name;
    }

    public String getParents_card_no() {
        return parents_card_no;
    }

    public void setParents_card_no(String parents_card_no) {
        this.parents_card_no = parents_card_no;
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
}
