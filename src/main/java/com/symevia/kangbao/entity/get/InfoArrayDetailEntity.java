/*
 * Flat holder for one element of an info array, with fields named for users, kindergartens,
 * training, addresses, questions, goods, specs and orders, so a single type carries any of these
 * records. Every field has a getter and setter that read or replace it directly, with no checks or
 * conversion. Fields a record lacks stay at their defaults: null for Strings, 0 for numbers, and
 * an empty list for each of the seven list fields. Nested entries sit in those lists as
 * InfoArrayDetailSecEntity objects.
 */
package com.symevia.kangbao.entity.get;

import java.util.ArrayList;
import java.util.List;

/**
 * 详细数据 (info 数组的元素)
 */
public class InfoArrayDetailEntity {

    /**
     * id and the other identifier fields such as spec_id and order_id are Strings, so compare them
     * with equals rather than ==; a missing id is null.
     */
    private String id;
    private String nick_name;
    private String head;
    private String phone;
    private String invite_url;
    private String status;
    private String type;
    /**
     * Held as an int, unlike the String status and type, so a missing value reads 0 and cannot be
     * told apart from an explicit 0.
     */
    private int is_dealer;
    private String kindergarten_name;
    private String kindergarten_img;
    private String training_name;
    private String training_img;
    private String contacts;
    private String address;
    private String introduction;
    private String distance;
    private String receiver_name;
    private String mobile;
    private String province;
    private String city;
    private String county;
    private String post_code;
    private String area_code;
    /**
     * Kept as a String rather than a flag, so callers compare its text. A missing value is null,
     * and calling equals directly on it then throws NullPointerException.
     */
    private String is_default;
    private String ques;
    private String answer;
    private String update_time;
    private String name;
    private String image;
    private String image_url;
    private String unit;
    /**
     * sold_out is also text with the same null rule as is_default: call equals on a constant
     * string with this value as the argument, not the other way round.
     */
    private String sold_out;
    private String spec_id;
    private String spec_title;
    private String spec_tag;
    /**
     * num and stock are Strings, so any arithmetic needs parsing first. Integer.parseInt throws
     * NumberFormatException on null or on text that is not a whole number, and only text such as
     * "3" yields 3.
     */
    private String num;
    private String stock;
    /**
     * Prices are float, which holds about seven significant decimal digits, and many decimal
     * amounts have no exact float form. Sums over many prices can therefore drift by small
     * amounts, and a missing price reads 0.0.
     */
    private float now_price;
    private float old_price;
    private String order_id;
    private String order_code;
    /**
     * create_time and update_time are kept as the raw text given to the setter. Nothing here
     * parses them, so sorting by them is a plain string comparison.
     */
    private String create_time;
    private String child_name;
    private String parent_name;
    private String sex;
    /**
     * total_price and freight are stored independently. Nothing here adds freight into total_price
     * or checks that total_price matches now_price times num.
     */
    private float total_price;
    private float freight;
    /**
     * Each list starts empty rather than null, so a caller can iterate any of them without a null
     * check unless a setter was given null.
     */
    private List<InfoArrayDetailSecEntity> common_class = new ArrayList<InfoArrayDetailSecEntity>();
    private List<InfoArrayDetailSecEntity> classes = new ArrayList<InfoArrayDetailSecEntity>();
    private List<InfoArrayDetailSecEntity> insurance = new ArrayList<InfoArrayDetailSecEntity>();
    private List<InfoArrayDetailSecEntity> banner = new ArrayList<InfoArrayDetailSecEntity>();
    private List<InfoArrayDetailSecEntity> spec = new ArrayList<InfoArrayDetailSecEntity>();
    /**
     * spec and specs are two separate lists of the same element type; filling one leaves the other
     * empty.
     */
    private List<InfoArrayDetailSecEntity> specs = new ArrayList<InfoArrayDetailSecEntity>();
    private List<InfoArrayDetailSecEntity> detail = new ArrayList<InfoArrayDetailSecEntity>();

    /**
     * Like every getter here, it returns the field as stored, with no default substituted for
     * null.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getInvite_url() {
        return invite_url;
    }

    public void setInvite_url(String invite_url) {
        this.invite_url = invite_url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the raw int. Nothing here maps it to a boolean the way User keeps dealer, so code
     * that treats it as yes or no must pick its own rule.
     */
    public int getIs_dealer() {
        return is_dealer;
    }

    public void setIs_dealer(int is_dealer) {
        this.is_dealer = is_dealer;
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

    public String getTraining_name() {
        return training_name;
    }

    public void setTraining_name(String training_name) {
        this.training_name = training_name;
    }

    public String getTraining_img() {
        return training_img;
    }

    public void setTraining_img(String training_img) {
        this.training_img = training_img;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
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

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public String getQues() {
        return ques;
    }

    public void setQues(String ques) {
        this.ques = ques;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getSold_out() {
        return sold_out;
    }

    public void setSold_out(String sold_out) {
        this.sold_out = sold_out;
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

    /**
     * Returns the text as stored; a stored "3" must still be parsed before it can be multiplied by
     * now_price.
     */
    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    /**
     * Returns the float unrounded; nothing here formats it for display.
     */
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

    public float getFreight() {
        return freight;
    }

    public void setFreight(float freight) {
        this.freight = freight;
    }

    /**
     * Returns the live list, not a copy, so adding to or removing from the result changes this
     * entity.
     */
    public List<InfoArrayDetailSecEntity> getCommon_class() {
        return common_class;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show here. Passing null makes
     * getCommon_class return null, ending the non-null default.
     */
    public void setCommon_class(List<InfoArrayDetailSecEntity> common_class) {
        this.common_class = common_class;
    }

    public List<InfoArrayDetailSecEntity> getClasses() {
        return classes;
    }

    public void setClasses(List<InfoArrayDetailSecEntity> classes) {
        this.classes = classes;
    }

    public List<InfoArrayDetailSecEntity> getInsurance() {
        return insurance;
    }

    public void setInsurance(List<InfoArrayDetailSecEntity> insurance) {
        this.insurance = insurance;
    }

    public List<InfoArrayDetailSecEntity> getBanner() {
        return banner;
    }

    public void setBanner(List<InfoArrayDetailSecEntity> banner) {
        this.banner = banner;
    }

    public List<InfoArrayDetailSecEntity> getSpec() {
        return spec;
    }

    public void setSpec(List<InfoArrayDetailSecEntity> spec) {
        this.spec = spec;
    }

    public List<InfoArrayDetailSecEntity> getSpecs() {
        return specs;
    }

    public void setSpecs(List<InfoArrayDetailSecEntity> specs) {
        this.specs = specs;
    }

    /**
     * Same live-list rule as the other list getters: the result is not a copy.
     */
    public List<InfoArrayDetailSecEntity> getDetail() {
        return detail;
    }

    public void setDetail(List<InfoArrayDetailSecEntity> detail) {
        this.detail = detail;
    }
}
