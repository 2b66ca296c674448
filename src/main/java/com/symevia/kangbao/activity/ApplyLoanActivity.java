/*
 * Loan application form: a seek bar picks the amount, a link opens the rate calculator, and the
 * commit button sends the user on to BoundIDcardActivity. Only the toolbar is injected by xUtils;
 * init looks up every other view with findViewById after injection has run.
 */
package com.symevia.kangbao.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.view.CustomFontTextview;
import com.symevia.kangbao.view.CustomToolBar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout comes from the ContentView annotation, which x.view().inject in onCreate applies.
 */
@ContentView(R.layout.activity_apply_loan)
public class ApplyLoanActivity extends BaseActivity {

    private Context context;

    private RelativeLayout layout_title_bar;
    private ImageView iv_back;
    private CustomFontTextview tv_title;


    private SeekBar seekBar;
    private TextView tv_limit;
    private TextView tv_set_date;
    private TextView tv_should;
    private TextView tv_rate_calculation;
    private TextView tv_service;
    private Button bt_commit;

    /**
     * btn pay class
     */
    private final int STYLE_CODE_CLASS_ALIPAY = 0;
    private final int STYLE_CODE_CLASS_WECHAT = 1;
    private final int STYLE_CODE_CLASS_CARD = 2;

    /**
     * btn commit type
     */
    private final int TYPE_CODE_APPLY_LOAN = 2;
    private final int TYPE_CODE_PERSONAL = 0;


    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;

    Dialog dialog;
    private CheckBox cb_wechat, cb_alipay, cb_card;

    private RelativeLayout layout_wechat_click, layout_alipay_click, layout_card_click;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before init, because init calls methods on the injected toolbar.
        x.view().inject(this);
        context = this;
        init();
    }

    private void init() {
        mCustomToolBar.setTitle(R.string.aal_title);
        mCustomToolBar.showIvBack();
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_limit = (TextView) findViewById(R.id.aal_tv_limit);
        tv_set_date = (TextView) findViewById(R.id.aal_tv_set_date);
        tv_should = (TextView) findViewById(R.id.aal_tv_should);
        tv_rate_calculation = (TextView) findViewById(R.id.aal_tv_rate_calculation);
        tv_rate_calculation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, RateCalculationActivity.class);
                startActivity(intent);
            }
        });

        tv_service = (TextView) findViewById(R.id.aal_tv_service);
        seekBar = (SeekBar) findViewById(R.id.aal_seekbar);
        // With a maximum of 90, the shown amount (i + 10) * 50 runs from 500 at progress 0 to 5000
        // at progress 90, in steps of 50.
        seekBar.setMax(90);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Example: progress 20 gives (20 + 10) * 50 = 1500. The label only changes here,
                // so until the bar first moves it shows whatever text the layout gives it.
                tv_limit.setText((i + 10) * 50 + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        bt_commit = (Button) findViewById(R.id.aal_bt_commit);
        bt_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, BoundIDcardActivity.class);
                // Sends TYPE_CODE_PERSONAL (0) under "TYPE"; BoundIDcardActivity reads that key to
                // choose its mode.
                intent.putExtra("TYPE", TYPE_CODE_PERSONAL);
                startActivity(intent);
            }
        });
    }
}
