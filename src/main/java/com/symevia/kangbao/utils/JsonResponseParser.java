/*
 * Plugs Gson into xUtils responses: both request hooks do nothing, and parse turns the raw
 * response text into an object of whatever resultType the caller asked for.
 */
package com.symevia.kangbao.utils;

import com.google.gson.Gson;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

import java.lang.reflect.Type;

/**
 * 服务器返回的JSON解析 (@HttpResponse 注解使用)
 */
public class JsonResponseParser implements ResponseParser<String> {

    @Override
    public void beforeRequest(UriRequest request) throws Throwable {
    }

    @Override
    public void afterRequest(UriRequest request) throws Throwable {
    }

    /**
     * 将JSON字符串转换为resultType类型的对象
     */
    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        // Malformed JSON throws out of parse; a null or empty body gives null.
        return new Gson().fromJson(result, resultType);
    }
}
