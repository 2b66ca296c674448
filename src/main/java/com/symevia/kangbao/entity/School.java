/*
 * Holds one school entry: int type and stage, and string id, name, image, address, distance,
 * phone, director and intro. It also nests a Classes object, an Insurance object and a haveMore
 * flag. Classes and Insurance are Serializable, but School itself is not.
 */
package com.symevia.kangbao.entity;

/**
 * 学校(幼儿园/培训机构)
 */
public class School {

    /**
     * type and stage are open ints that default to 0; their values are not defined here.
     */
    private int type;
    private String id;
    private String name;
    private String image;
    private String address;
    /**
     * distance is a String, so it must be parsed before any numeric sorting or comparison.
     */
    private String distance;
    private String phone;
    private String director;
    private String intro;
    /**
     * Both nested objects stay null until set, so callers must check them before use.
     */
    private Classes classes;
    private Insurance insurance;
    /**
     * Defaults to false when it is never set.
     */
    private boolean haveMore;
    private int stage;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public Classes getClasses() {
        return classes;
    }

    public void setClasses(Classes classes) {
        this.classes = classes;
    }

    public Insurance getInsurance() {
        return insurance;
    }

    public void setInsurance(Insurance insurance) {
        this.insurance = insurance;
    }

    public boolean isHaveMore() {
        return haveMore;
    }

    public void setHaveMore(boolean haveMore) {
        this.haveMore = haveMore;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }
}
