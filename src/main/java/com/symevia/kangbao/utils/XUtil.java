/*
 * Wraps the xUtils HTTP client: Get copies every map entry into a query parameter on the url and
 * starts an asynchronous GET whose outcome goes to the callback; the returned handle cancels it.
 */
package com.symevia.kangbao.utils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

/**
 * xUtils 网络请求
 */
public class XUtil {

    /**
     * GET请求, map中的参数拼接在url后
     */
    public static <T> Callback.Cancelable Get(String url, Map<String, String> map, Callback.CommonCallback<T> callback) {
        RequestParams params = new RequestParams(url);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            params.addQueryStringParameter(entry.getKey(), entry.getValue());
        }
        return x.http().get(params, callback);
    }
}
