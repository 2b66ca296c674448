/*
 * Shows the loan details screen with a hand-built title bar and a button that opens the loan
 * application. The layout is set directly in onCreate, and init then looks up each view by id.
 * Clicks on the apply button reach the activity's own onClick, which starts ApplyLoanActivity; the
 * back arrow finishes the screen.
 */
package com.symevia.kangbao.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.view.CustomFontTextview;

/**
 * 说明： 撤回贷款
 */
public class RecallLoanActivity extends BaseActivity implements View.OnClickListener {
    Dialog dialog;
    private Context context;
    private ImageView iv_back;                      // 返回
    private CustomFontTextview tv_title;                    // 标题
    private Button bt_apply;                        // 点击申请


    private TextView tv_school_name;                // 学校名称
    private TextView tv_class_name;                 // 考上班别
    private TextView tv_rate_money;                 // 到帐金额
    private TextView tv_service;                 // 客服按钮
    private Button bt_back_home;

    BaseActivity baseActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The class has no @ContentView annotation, so the layout is set here. It must come before
        // init, because every findViewById in init needs it.
        setContentView(R.layout.activity_recall_loan);
        context = this;
        init();
    }

    private void init() {
        // 标题处理
        tv_title = (CustomFontTextview) findViewById(R.id.vtb_tv_title);
        tv_title.setText(R.string.arl_tv_title);
        iv_back = (ImageView) findViewById(R.id.vtb_iv_back);
        // The back arrow is made visible and wired here, since this screen does not use
        // CustomToolBar's helper methods.
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_school_name =(TextView) findViewById(R.id.arl_tv_school_name);
        tv_class_name = (TextView) findViewById(R.id.arl_tv_class_name);
        tv_rate_money = (TextView) findViewById(R.id.arl_tv_rate_money);

        bt_apply = (Button) findViewById(R.id.arl_bt_apply);
        // The activity itself is the listener, so the click is routed through onClick and matched
        // by view id.
        bt_apply.setOnClickListener(this);
        bt_back_home = (Button) findViewById(R.id.arl_bt_back_home);
        tv_service = (TextView) findViewById(R.id.arl_tv_service);

    }

    @Override
    public void onClick(View view) {
        // Only arl_bt_apply is matched; a click from any other view falls through the switch and
        // does nothing.
        switch (view.getId()){
            case R.id.arl_bt_apply:
                Intent intent = new Intent(this,ApplyLoanActivity.class);
                startActivity(intent);
                break;
        }
    }
}
