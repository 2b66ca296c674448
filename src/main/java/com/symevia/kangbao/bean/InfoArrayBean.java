/*
 * Maps a response whose data object wraps a code, a message and a list of InfoArrayDetailEntity
 * records. xUtils builds it from the HTTP body through the JsonResponseParser named in the
 * annotation.
 */
package com.symevia.kangbao.bean;

import com.symevia.kangbao.entity.BaseBean;
import com.symevia.kangbao.entity.get.InfoArrayDetailEntity;
import com.symevia.kangbao.utils.JsonResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 服务器返回: {"ret":200,"data":{"code":1,"msg":"","info":[{...}]},"msg":""}
 */
@HttpResponse(parser = JsonResponseParser.class)
public class InfoArrayBean extends BaseBean {

    /**
     * Stays null until set, so callers must check it before reading code or info. Unlike
     * InfoObjectBean, this class declares no ret field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int code;
        private String msg;
        /**
         * Starts as an empty list, so info can be iterated even when setInfo is never called.
         * setInfo can still replace it with any list, including null.
         */
        private List<InfoArrayDetailEntity> info = new ArrayList<InfoArrayDetailEntity>();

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

        public List<InfoArrayDetailEntity> getInfo() {
            return info;
        }

        public void setInfo(List<InfoArrayDetailEntity> info) {
            this.info = info;
        }
    }
}
