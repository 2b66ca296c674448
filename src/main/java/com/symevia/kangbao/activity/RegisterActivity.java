/*
 * Handles the first step of registration: checking the phone number, requesting a verification
 * code, confirming it with the server, and then moving on to RegisterUserInfoActivity with the
 * phone and hashed password. The countdown on the get-code button uses shared state.
 * RegisterCodeTimerService sends tick messages to mCodeHandler, which writes the text into
 * AppContext.countTime. A runnable re-posted every second copies that text onto the button and
 * enables the button only when the text equals the text_get_code string. init must register the
 * handler and start this loop before any click.
 */
package com.symevia.kangbao.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.bean.InfoObjectBean;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.inteface.MyCallBack;
import com.symevia.kangbao.service.RegisterCodeTimer;
import com.symevia.kangbao.service.RegisterCodeTimerService;
import com.symevia.kangbao.utils.MyUtil;
import com.symevia.kangbao.utils.XUtil;
import com.symevia.kangbao.view.CustomToolBar;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {
    private String TAG = "register activity test ------ ";

    private Context context;

    /**
     * Static reference to the live instance, set in onCreate and never cleared in this class.
     */
    public static RegisterActivity mInstace = null;

    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;

    @ViewInject(R.id.ar_et_phone)
    EditText et_phone;

    @ViewInject(R.id.ar_et_code)
    EditText et_code;

    @ViewInject(R.id.ar_et_password)
    EditText et_password;

    @ViewInject(R.id.ar_iv_password_visible)
    ImageView iv_password_visible;
    @ViewInject(R.id.ar_bt_getcode)
    Button bt_getcode;
    @ViewInject(R.id.ar_bt_commit)
    Button bt_commit;

    /**
     * A Boolean object set to false in init; getEvent unboxes it, so it must be set before any
     * toggle click.
     */
    private Boolean password_visible_flag;  // 密码是否可见
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mInstace = this;
        context = this;
        init();
    }

    /**
     * 初始化数据及注册事件
     */
    public void init() {
        mCustomToolBar.setTitle(R.string.ar_tv_title);
        mCustomToolBar.showIvBack();
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Password input types switch EditText to a monospace font, so the default typeface is set
        // again here and after hiding at 383.
        et_password.setTypeface(Typeface.DEFAULT);
        et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Only the IME "Go" action submits. Returning true consumes it; any other action
                // returns false and keeps its normal handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    System.out.println(AppContext.TAG + "search");
                    register();
                    flag = true;
                }
                return flag;
            }
        });
        password_visible_flag = false;

        // The handler is given to the service class before the service can start, so timer ticks
        // reach mCodeHandler.
        RegisterCodeTimerService.setHandler(mCodeHandler);        // 设置句柄
        mIntent = new Intent(context, RegisterCodeTimerService.class);
        // The refresh loop starts at once, so a countdown still held in AppContext.countTime, for
        // example from an earlier visit, shows on the button and keeps it disabled.
        mCodeHandler.post(runnable);

    }

    @Event({R.id.ar_bt_getcode, R.id.ar_iv_password_visible, R.id.ar_bt_commit})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.ar_bt_getcode:                        //   获取验证码
                if (MyUtil.isMobileNO(et_phone.getText().toString())) { //  验证手机号
                    mCodeHandler.post(runnable);
                    // The button is disabled right away, so a second tap cannot send another
                    // request before the first tick arrives.
                    bt_getcode.setEnabled(false);

                    System.out.println(TAG + "GET CODE");
                    // The service runs the countdown and reports through the handler registered in
                    // init.
                    startService(mIntent);

                    String url = "https://api.sample-shop.example/kangbaoapi/Public/myapp/?service=Mine.identify";
                    Map<String, String> map = new HashMap<>();
                    map.put("phone", et_phone.getText().toString());
                    XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
                        @Override
                        public void onSuccess(InfoObjectBean result) {
                            super.onSuccess(result);
                            // A code of 1 means the code was sent, and nothing more happens. Code
                            // 3009 cancels the timer, stops the refresh loop, resets the shared
                            // text and shows the server's message. Any other code leaves the
                            // countdown running with no message.
                            if (result.getData().getCode() != 1) {
                                if (result.getData().getCode() == 3009) {
                                    // 停止倒计时并恢复按钮文字
                                    RegisterCodeTimerService.cancelTimer();
                                    mCodeHandler.removeCallbacks(runnable);
                                    // Resetting to the idle label is what the runnable treats as
                                    // "ready" when it next runs.
                                    AppContext.countTime = getString(R.string.text_get_code);
                                    MyUtil.showToast(context, result.getData().getMsg());
                                }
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
            case R.id.ar_iv_password_visible:               //   是否可见密码
                if (!password_visible_flag) {
                    password_visible_flag = true;
                    iv_password_visible.setImageResource(R.drawable.image_password_sel);
                    // After the input type changes, the cursor is moved back to the end of the
                    // text.
                    et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);// 显示密码
                    et_password.setSelection(et_password.getText().length());
                } else {
                    password_visible_flag = false;
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//隐藏密码
                    et_password.setSelection(et_password.getText().length());
                    et_password.setTypeface(Typeface.DEFAULT);
                    iv_password_visible.setImageResource(R.drawable.image_password);
                }
                break;

            case R.id.ar_bt_commit:                        //   验证确认
                register();
                break;
        }
    }

    /**
     * The checks run in order: phone format, then a non-empty code, then the password rule. The
     * first one that fails shows a toast and sends no request. Only the phone and code go to the
     * server; the password travels only in the next intent.
     */
    private void register() {
        if (!MyUtil.isMobileNO(et_phone.getText().toString())) { //  验证手机号
            MyUtil.showToast(context, getString(R.string.toast_right_phone));
        } else {                                                            //   合格手机号
            if (et_code.getText().length() == 0) {
                MyUtil.showToast(context, getString(R.string.toast_type_code));
            } else {                                                        // 合格获取密码
                if (!MyUtil.isPassword(et_password.getText().toString())) {
                    MyUtil.showToast(context, getString(R.string.toast_type_right_password));
                } else {
                    MyUtil.hideSoftInput(context, bt_commit);

                    String url = "https://api.sample-shop.example/kangbaoapi/Public/myapp/?service=Mine.toconfirm";
                    Map<String, String> map = new HashMap<>();
                    map.put("phone", et_phone.getText().toString());
                    map.put("code", et_code.getText().toString());
                    XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
                        @Override
                        public void onSuccess(InfoObjectBean result) {
                            super.onSuccess(result);
                            // The extras are read from the fields when the response arrives, so
                            // edits made during the request are what get passed on.
                            if (result.getData().getCode() == 1) {     // 校验验证码正确
                                Intent intent = new Intent(context, RegisterUserInfoActivity.class);
                                intent.putExtra("REG_PHONE", et_phone.getText().toString());
                                // The intent carries the result of MyUtil.getMD5, not the typed
                                // password.
                                intent.putExtra("REG_PASSWD", MyUtil.getMD5(et_password.getText().toString()));
                                startActivity(intent);
                            } else {                                                // 校验验证码错误
                                MyUtil.showToast(context,result.getData().getMsg());
                            }

                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                        }
                    });


                }
            }
        }

    }

    /**
     * 获取验证码 倒数计时器
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the main thread and mirrors AppContext.countTime onto the button. The button
            // is enabled only when the text equals the text_get_code string; any other text, such
            // as a tick from the timer, keeps it disabled.
            bt_getcode.setText(AppContext.countTime);
            if (AppContext.countTime.equals(getString(R.string.text_get_code))) {
                bt_getcode.setEnabled(true);
            } else {
                bt_getcode.setEnabled(false);
            }
            // Re-posts itself every 1000 ms, so it keeps running until removeCallbacks is called,
            // in onDestroy or in the 3009 path.
            mCodeHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there. Both message kinds store msg.obj.toString(), so msg.obj must not be null.
     */
    Handler mCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == RegisterCodeTimer.IN_RUNNING) { // 正在计时
                AppContext.countTime = msg.obj.toString();
            } else if (msg.what == RegisterCodeTimer.END_RUNNING) { // 终止计时
                AppContext.countTime = msg.obj.toString();
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the per-second loop so it no longer updates this destroyed activity's button;
        // AppContext.countTime is left unchanged.
        mCodeHandler.removeCallbacks(runnable);
    }
}
