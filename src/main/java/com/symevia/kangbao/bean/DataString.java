/*
 * Holds a response whose data is a plain string, with the integer ret status beside it. xUtils
 * builds it from the HTTP body through the JsonResponseParser named in the annotation.
 */
package com.symevia.kangbao.bean;

import com.symevia.kangbao.entity.BaseBean;
import com.symevia.kangbao.utils.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 服务器返回: {"ret":200,"data":"...","msg":""}, data 为字符串 (如支付宝的orderInfo)
 */
@HttpResponse(parser = JsonResponseParser.class)
public class DataString extends BaseBean {

    private int ret;
    private String data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
