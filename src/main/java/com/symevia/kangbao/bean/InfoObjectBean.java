/*
 * Maps a response whose data object wraps a code, a message and a single InfoObjectDetailEntity.
 * Beside it is the integer ret status. xUtils builds it from the HTTP body through the
 * JsonResponseParser named in the annotation.
 */
package com.symevia.kangbao.bean;

import com.symevia.kangbao.entity.BaseBean;
import com.symevia.kangbao.entity.get.InfoObjectDetailEntity;
import com.symevia.kangbao.utils.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 服务器返回: {"ret":200,"data":{"code":1,"msg":"","info":{...}},"msg":""}
 */
@HttpResponse(parser = JsonResponseParser.class)
public class InfoObjectBean extends BaseBean {

    /**
     * Defaults to 0 when it is never set.
     */
    private int ret;
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Has the same shape as InfoArrayBean's DataBean, except that info is a single object.
     */
    public static class DataBean {

        private int code;
        private String msg;
        /**
         * Stays null until set, so a response without an info object leaves it null.
         */
        private InfoObjectDetailEntity info;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public InfoObjectDetailEntity getInfo() {
            return info;
        }

        public void setInfo(InfoObjectDetailEntity info) {
            this.info = info;
        }
    }
}
