/*
 * Holds one store list item: an int type, a Produce, a haveMore flag and a list of Banner objects.
 * Each is read and replaced through its own getter and setter.
 */
package com.symevia.kangbao.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城列表项
 */
public class Store {

    private int type;
    private Produce produce;
    private boolean haveMore;
    /**
     * Starts as an empty list, so getBanners is non-null until setBanners is given null. The
     * setter keeps the caller's list itself rather than a copy.
     */
    private List<Banner> banners = new ArrayList<>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Produce getProduce() {
        return produce;
    }

    public void setProduce(Produce produce) {
        this.produce = produce;
    }

    public boolean isHaveMore() {
        return haveMore;
    }

    public void setHaveMore(boolean haveMore) {
        this.haveMore = haveMore;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }
}
