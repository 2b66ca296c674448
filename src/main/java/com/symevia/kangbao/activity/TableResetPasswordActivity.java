/*
 * Password reset screen: it checks the phone, SMS code and new password, then sends the reset
 * request, and it also requests the code. A static ResetPasswordCodeTimer sends messages to
 * mCodeHandler, which writes the countdown text into the static AppContext.resetCountTime. A
 * runnable reads that field every second, copies it to the code button, and enables the button
 * only when the text is "获取". Because the timer and the text are both static, a countdown keeps
 * going when the screen is left and shows again when it is reopened. On success the phone is
 * stored with a blank password and the screen closes.
 */
package com.symevia.kangbao.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.bean.InfoObjectBean;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.inteface.MyCallBack;
import com.symevia.kangbao.service.ResetPasswordCodeTimer;
import com.symevia.kangbao.utils.MyUtil;
import com.symevia.kangbao.utils.XUtil;
import com.symevia.kangbao.view.CustomToolBar;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 忘记密码：手机号 + 验证码 + 新密码
 */
@ContentView(R.layout.activity_table_reset_password)
public class TableResetPasswordActivity extends BaseActivity {

    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;
    @ViewInject(R.id.atrp_et_phone)
    EditText et_phone;
    @ViewInject(R.id.atrp_et_code)
    EditText et_code;
    @ViewInject(R.id.atrp_bt_getcode)
    Button bt_getcode;
    @ViewInject(R.id.atrp_et_password)
    EditText et_password;
    @ViewInject(R.id.atrp_bt_commit)
    Button bt_commit;

    private Context context;
    /**
     * Opened in init() and used only when a reset succeeds.
     */
    private SharedPreferences sp;
    // 只有一个倒计时，重新进入界面时继续显示
    private static ResetPasswordCodeTimer mCodeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        context = this;
        init();
    }

    private void init() {
        // This is the same "userInfo" file that registration writes, so both flows set the PHONE
        // and PASSWORD keys the same way.
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);

        mCustomToolBar.setTitle("找回密码");
        mCustomToolBar.showIvBack();
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The keyboard's Go action on the password field submits like the commit button; returning
        // true consumes the action.
        et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    resetPassword();
                    return true;
                }
                return false;
            }
        });

        // Starts the once-a-second polling loop at once, so a countdown from an earlier visit
        // shows without waiting for the next timer tick.
        mCodeHandler.post(runnable);
    }

    @Event({R.id.atrp_bt_getcode, R.id.atrp_bt_commit})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.atrp_bt_getcode:                        //   获取验证码
                // An invalid phone only shows a toast; no timer starts and no request is sent.
                if (MyUtil.isMobileNO(et_phone.getText().toString())) {
                    // The button is disabled before the reply arrives; only the polling runnable
                    // turns it back on, once the shared text reads "获取".
                    bt_getcode.setEnabled(false);
                    // 开始60秒倒计时
                    if (mCodeTimer != null) {
                        // Cancels any running countdown so that two timers never write the shared
                        // text at once.
                        mCodeTimer.cancel();
                    }
                    // Counts down 60000 ms in 1000 ms steps, reporting each step to mCodeHandler.
                    mCodeTimer = new ResetPasswordCodeTimer(60000, 1000, mCodeHandler);
                    mCodeTimer.start();

                    String url = "https://api.sample-shop.example/kangbaoapi/Public/myapp/?service=Mine.pdidentify";
                    Map<String, String> map = new HashMap<>();
                    map.put("phone", et_phone.getText().toString());
                    XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
                        @Override
                        public void onSuccess(InfoObjectBean result) {
                            super.onSuccess(result);
                            // If the server refuses to send a code, the countdown stops and the
                            // text goes back to "获取", so the next poll re-enables the button. On
                            // code 1 nothing is shown and the countdown goes on.
                            if (result.getData().getCode() != 1) {
                                // 停止倒计时并恢复按钮文字
                                mCodeTimer.cancel();
                                AppContext.resetCountTime = "获取";
                                MyUtil.showToast(context, result.getData().getMsg());
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                        }
                    });
                } else {
                    MyUtil.showToast(context, getString(R.string.toast_right_phone));
                }
                break;
            case R.id.atrp_bt_commit:
                resetPassword();
                break;
        }
    }

    /**
     * The checks run in order and only the first failure is shown: a valid phone, then a non-empty
     * code, then a password accepted by MyUtil.isPassword.
     */
    private void resetPassword() {
        if (!MyUtil.isMobileNO(et_phone.getText().toString())) {
            MyUtil.showToast(context, getString(R.string.toast_right_phone));
        } else if (et_code.getText().length() == 0) {
            MyUtil.showToast(context, getString(R.string.toast_type_code));
        } else if (!MyUtil.isPassword(et_password.getText().toString())) {
            MyUtil.showToast(context, getString(R.string.toast_type_right_password));
        } else {
            MyUtil.hideSoftInput(context, bt_commit);

            String url = "https://api.sample-shop.example/kangbaoapi/Public/myapp/?service=Mine.topdconfirm";
            Map<String, String> map = new HashMap<>();
            map.put("phone", et_phone.getText().toString());
            map.put("code", et_code.getText().toString());
            // The new password is sent only as MyUtil.getMD5 of the typed text, never in plain
            // form.
            map.put("passwd", MyUtil.getMD5(et_password.getText().toString()));
            XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
                @Override
                public void onSuccess(InfoObjectBean result) {
                    super.onSuccess(result);
                    MyUtil.showToast(context, result.getData().getMsg());
                    if (result.getData().getCode() == 1) {     // 重置成功，回到登录界面
                        SharedPreferences.Editor editor = sp.edit();
                        // The phone is read from the field when the reply arrives, so an edit made
                        // while waiting would be the one saved.
                        editor.putString("PHONE", et_phone.getText().toString());
                        // The stored password is cleared, so the old one is never filled in again.
                        editor.putString("PASSWORD", "");
                        editor.commit();
                        finish();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                }
            });
        }
    }

    /**
     * 获取验证码 倒数计时器
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Copies the shared countdown text to the button on every tick.
            bt_getcode.setText(AppContext.resetCountTime);
            // The button is enabled only at rest ("获取"); while a count is shown it stays disabled.
            bt_getcode.setEnabled(AppContext.resetCountTime.equals("获取"));
            // Reposts itself every 1000 ms for as long as the activity lives; only onDestroy stops
            // it.
            mCodeHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Created with the activity on the main thread, so messages are handled there. Both timer
     * states store msg.obj's text in the shared field, and any other message is ignored.
     */
    Handler mCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ResetPasswordCodeTimer.IN_RUNNING) {          // 正在计时
                AppContext.resetCountTime = msg.obj.toString();
            } else if (msg.what == ResetPasswordCodeTimer.END_RUNNING) {  // 终止计时
                AppContext.resetCountTime = msg.obj.toString();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the polling loop so it no longer touches this screen's views. The static timer
        // keeps counting, and the next visit picks its text up.
        mCodeHandler.removeCallbacks(runnable);
    }
}
