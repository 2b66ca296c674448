/*
 * Counts down with Android's CountDownTimer and reports each tick and the finish to a Handler as
 * messages: IN_RUNNING carries the remaining whole seconds as text such as "59s", and END_RUNNING
 * carries a fixed label. With a null handler, no messages are sent.
 */
package com.symevia.kangbao.service;

import android.os.CountDownTimer;
import android.os.Handler;

//倒计时
public class ResetPasswordCodeTimer extends CountDownTimer {

    public static int END_RUNNING = 1002;//结束倒计时
    public final static int IN_RUNNING = 1001;//倒计时进行中
    private Handler mHandler;

    public ResetPasswordCodeTimer(long millisInFuture, long countDownInterval,
                                  Handler handler) {
        super(millisInFuture, countDownInterval);
        mHandler = handler;
    }

    @Override
    public void onFinish() {                             // 计时结束
        if (mHandler != null)
            mHandler.obtainMessage(END_RUNNING, "获取").sendToTarget();
    }

    @Override
    public void onTick(long millisUntilFinished) {    // 计时过程
        if (mHandler != null)
            mHandler.obtainMessage(IN_RUNNING, millisUntilFinished / 1000 + "s").sendToTarget();
    }
}
