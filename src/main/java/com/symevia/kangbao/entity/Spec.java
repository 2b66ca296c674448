/*
 * Holds one product variant: ids linking it to a product, a title and tag, an amount and a stock
 * count, an image url, a unit, two prices and a chosen flag. ProducesListAdapter reads image_url,
 * spec_title, spec_tag, amount and now_price to fill each row. It is Serializable, and all fields
 * are primitives or Strings.
 */
package com.symevia.kangbao.entity;

import java.io.Serializable;

/**
 * 商品规格
 */
public class Spec implements Serializable {

    /**
     * Defaults to 0; its values are not defined in this class.
     */
    private int type;
    private String spec_id;
    private String spec_title;
    private String spec_tag;
    /**
     * goods_id is a String, and nothing checks it against any Produce id.
     */
    private String goods_id;
    /**
     * amount and stock are separate ints. Nothing here caps amount at stock, so an amount of 5
     * with a stock of 3 is accepted.
     */
    private int amount;
    private int stock;
    private String image_url;
    private String unit;
    /**
     * Both prices are floats. The adapter formats now_price through MyUtil.formatFloat for
     * display.
     */
    private float now_price;
    private float old_price;
    /**
     * Public, so it can be written directly as well as through setChoosed. The field and its
     * getter share the name isChoosed, which Java allows because fields and methods have separate
     * namespaces.
     */
    public boolean isChoosed;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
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

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean isChoosed) {
        this.isChoosed = isChoosed;
    }
}
