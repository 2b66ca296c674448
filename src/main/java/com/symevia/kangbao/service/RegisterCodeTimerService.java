/*
 * Keeps one static RegisterCodeTimer. Each start command cancels any running timer before starting
 * a new one that runs 60 s and ticks each second.
 */
package com.symevia.kangbao.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * 注册验证码倒计时服务：每次启动重新开始60秒倒计时，结果发给 setHandler 设置的句柄
 */
public class RegisterCodeTimerService extends Service {

    private static Handler mHandler;
    private static RegisterCodeTimer mCodeTimer;

    public static void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * 停止倒计时
     */
    public static void cancelTimer() {
        if (mCodeTimer != null) {
            mCodeTimer.cancel();
            // Nulling the field makes a second cancelTimer call do nothing.
            mCodeTimer = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        cancelTimer();
        // The handler is captured here, so setHandler must run before the service starts for its
        // handler to reach this timer.
        mCodeTimer = new RegisterCodeTimer(60000, 1000, mHandler);
        mCodeTimer.start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
