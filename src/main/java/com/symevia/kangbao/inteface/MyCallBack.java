/*
 * Base xUtils CommonCallback whose only behavior is logging request errors. Success, cancel and
 * finish do nothing, so subclasses override the ones they need.
 */
package com.symevia.kangbao.inteface;

import android.util.Log;

import org.xutils.common.Callback;

/**
 * 网络请求回调
 */
public class MyCallBack<T> implements Callback.CommonCallback<T> {

    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // Passing ex as the third argument makes Log print its stack trace as well.
        Log.e("MyCallBack", "请求失败", ex);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
