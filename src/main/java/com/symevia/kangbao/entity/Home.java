/*
 * Holds one home-list item: an int type, a School and a list of Banner. The banner list starts
 * empty so it can be read before it is set, while school stays null until set.
 */
package com.symevia.kangbao.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页列表项
 */
public class Home {

    /**
     * Defaults to 0 when it is never set.
     */
    private int type;
    private School school;
    private List<Banner> banners = new ArrayList<>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public School getSchool() {
        return school;
    }

    public void setSchool(School school) {
        this.school = school;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }
}
