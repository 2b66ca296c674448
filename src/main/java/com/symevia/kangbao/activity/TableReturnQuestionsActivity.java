/*
 * Feedback form: the trimmed text and the current user's id go to the feedback service, the reply
 * message is shown, and the screen closes when the reply code is 1.
 */
package com.symevia.kangbao.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.bean.InfoObjectBean;
import com.symevia.kangbao.context.AppContext;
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
 * 问题反馈
 */
@ContentView(R.layout.activity_table_return_questions)
public class TableReturnQuestionsActivity extends BaseActivity {

    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;
    @ViewInject(R.id.atrq_et_content)
    EditText et_content;
    @ViewInject(R.id.atrq_bt_commit)
    Button bt_commit;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        context = this;
        init();
    }

    private void init() {
        mCustomToolBar.setTitle("问题反馈");
        mCustomToolBar.showIvBack();
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Event({R.id.atrq_bt_commit})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.atrq_bt_commit:
                commit();
                break;
        }
    }

    private void commit() {
        // Text of only spaces counts as empty, so no request is made.
        if (et_content.getText().toString().trim().length() == 0) {
            MyUtil.showToast(context, "请输入反馈内容");
            return;
        }
        // Hides the keyboard before the request so the reply toast is not covered.
        MyUtil.hideSoftInput(context, bt_commit);

        String url = "http://api.health-service.example/kangbaoapi/Public/myapp/?service=Mine.Feedback";
        Map<String, String> map = new HashMap<>();
        // The user id is read from AppContext at send time.
        map.put("user_id", AppContext.getCurrentUser().getUserID());
        map.put("content", et_content.getText().toString().trim());
        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);
                // The server message is toasted whatever the code.
                MyUtil.showToast(context, result.getData().getMsg());
                // Any code other than 1 keeps the screen and its text for another try.
                if (result.getData().getCode() == 1) {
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
