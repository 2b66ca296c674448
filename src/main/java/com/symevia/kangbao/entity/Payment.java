/*
 * Holds one payment record, with fields for several kinds of order in one flat class. These are
 * common order fields (type, status, ids, subject, total and creation time), the child and parent
 * contact fields, kindergarten fields, insurance fields, and a list of PaymentSec line items. It
 * is Serializable, and PaymentSec is too, so a record with its detail list can pass whole between
 * screens. Fields that do not apply to a given record simply stay null, 0 or false.
 */
package com.symevia.kangbao.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 缴费记录(班级/培训/保险)
 */
public class Payment implements Serializable {

    /**
     * type and status are open ints that default to 0; their values are not defined in this class.
     */
    private int type;
    private int status;
    /**
     * Both order_id and order_code are kept as Strings. Nothing here links them or checks their
     * format.
     */
    private String order_id;
    private String order_code;
    private String subject;
    /**
     * Stored as received. Nothing here checks it against the detail prices, so details of 100.0
     * and 50.0 do not force a total of 150.0.
     */
    private float total_price;
    /**
     * create_time stays a raw String; no date parsing happens here.
     */
    private String create_time;
    private String child_name;
    private String parent_name;
    private String phone;
    private String address;
    /**
     * sex is an int that defaults to 0 when it is never set.
     */
    private int sex;
    private String kindergarten_name;
    private String kindergarten_img;
    /**
     * Starts as an empty list, so the detail list can be iterated for records that carry no line
     * items.
     */
    private List<PaymentSec> detail = new ArrayList<>();
    /**
     * The card numbers and birth are plain Strings, with no format or checksum validation here.
     */
    private String child_card_no;
    private String birth;
    private String parents_card_no;
    /**
     * The insurance fields stay null unless the record carries insurance data.
     */
    private String insurance_img;
    private String insurance_name;
    private String quota;
    private String year;
    /**
     * Defaults to false when it is never set.
     */
    private boolean haveMore;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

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

    public float getTotal_price() {
        return total_price;
    }

    public void setTotal_price(float total_price) {
        this.total_price = total_price;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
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

    public List<PaymentSec> getDetail() {
        return detail;
    }

    /**
     * Replaces the list reference. A null argument therefore makes getDetail return null.
     */
    public void setDetail(List<PaymentSec> detail) {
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

    public boolean isHaveMore() {
        return haveMore;
    }

    public void setHaveMore(boolean haveMore) {
        this.haveMore = haveMore;
    }
}
