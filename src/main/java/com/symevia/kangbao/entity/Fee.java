/*
 * Holds one selectable fee: an id, a name, a float price and a selected flag. The flag is read
 * through is_select and written through setSelect. Fee is Serializable, so lists of it can travel
 * inside Classes.
 */
package com.symevia.kangbao.entity;

import java.io.Serializable;

/**
 * 费用(班级费/兴趣班/其他费用)
 */
public class Fee implements Serializable {

    private String id;
    private String name;
    private float price;
    /**
     * Defaults to false, so a new Fee starts unselected.
     */
    private boolean select;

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

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public boolean is_select() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
