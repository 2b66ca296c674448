/*
 * Holds one carousel entry as three strings: url, action and target. Each is null until set, and
 * none is interpreted here.
 */
package com.symevia.kangbao.entity;

/**
 * 轮播图
 */
public class Banner {

    private String url;
    private String action;
    private String target;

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
}
