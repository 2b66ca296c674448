/*
 * Second registration step: takes the phone and hashed password from the launching intent, asks
 * for a nickname, and sends all three to the register service. On a success code it stores the
 * phone in the "userInfo" preferences with an empty password. It then closes the first
 * registration screen if that screen is still open, and closes itself.
 */
package com.symevia.kangbao.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.bean.InfoObjectBean;
import com.symevia.kangbao.inteface.MyCallBack;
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
 * 注册第二步：填写昵称，完成注册
 */
@ContentView(R.layout.activity_register_user_info)
public class RegisterUserInfoActivity extends BaseActivity {

    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;
    @ViewInject(R.id.arui_et_nickname)
    EditText et_nickname;
    @ViewInject(R.id.arui_bt_commit)
    Button bt_commit;

    /**
     * Holds the activity itself so the anonymous callbacks below can show toasts and hide the
     * keyboard.
     */
    private Context context;
    private String phone;
    private String passwd;      // 已经过MD5

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ContentView layout, the @ViewInject fields and the @Event handler; init()
        // reads mCustomToolBar, so this must run first.
        x.view().inject(this);
        context = this;
        // The keys "REG_PHONE" and "REG_PASSWD" must match what the launching screen puts in; a
        // missing extra leaves the field null, and that null goes into the request map.
        phone = getIntent().getStringExtra("REG_PHONE");
        passwd = getIntent().getStringExtra("REG_PASSWD");
        init();
    }

    private void init() {
        mCustomToolBar.setTitle("完善资料");
        mCustomToolBar.showIvBack();
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * xUtils routes clicks on the listed ids to this method, whatever its name.
     */
    @Event({R.id.arui_bt_commit})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.arui_bt_commit:
                register();
                break;
        }
    }

    private void register() {
        // A nickname of only spaces counts as empty; the same trimmed text is what gets sent.
        if (et_nickname.getText().toString().trim().length() == 0) {
            MyUtil.showToast(context, getString(R.string.toast_nickname_is_null));
            return;
        }
        MyUtil.hideSoftInput(context, bt_commit);

        String url = "https://api.sample-shop.example/kangbaoapi/Public/myapp/?service=User.register";
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("passwd", passwd);
        map.put("nick_name", et_nickname.getText().toString().trim());
        // The request runs asynchronously; register() returns at once and the reply arrives in the
        // callback.
        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);
                // The server message is shown for every reply, success or not.
                MyUtil.showToast(context, result.getData().getMsg());
                // Only code 1 counts as success; any other code leaves the form open so the
                // nickname can be changed and resent.
                if (result.getData().getCode() == 1) {      // 注册成功，回到登录界面
                    SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("PHONE", phone);
                    // The password entry is blanked so that only the phone is kept for the next
                    // login.
                    editor.putString("PASSWORD", "");
                    editor.commit();
                    // mInstace is a static handle to the first step; finishing it removes that
                    // screen from the back stack as well.
                    if (RegisterActivity.mInstace != null) {
                        RegisterActivity.mInstace.finish();
                    }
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
