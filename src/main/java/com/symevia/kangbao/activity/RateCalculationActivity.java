/*
 * Sets up a screen with a white title bar, two seek bars and three text views. onCreate binds the
 * toolbar by injection and then calls init. init sets the title and back button and looks up the
 * remaining views by id, keeping them in fields.
 */
package com.symevia.kangbao.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.view.CustomToolBar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_rate_calculation)
public class RateCalculationActivity extends BaseActivity {

    private Context context;
    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;                   // 自定义标题栏

    private RelativeLayout layout_title_bar;          // 标题栏布局

    private TextView tv_money;
    private TextView tv_date;
    private TextView tv_all;
    private SeekBar seekbar_money;
    private SeekBar seekbar_date;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before init, because init calls methods on mCustomToolBar.
        x.view().inject(this);
        context = this;
        init();
    }


    private void init() {
        mCustomToolBar.setTitle(R.string.arc_tv_title);
        mCustomToolBar.showIvBack();
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title bar layout is found by its id in the toolbar's layout, not through
        // mCustomToolBar, and its background is then set to the white colour resource.
        layout_title_bar = (RelativeLayout) findViewById(R.id.vtb_rl_title_bar);
        layout_title_bar.setBackgroundColor(getResources().getColor(R.color.colorWhite));

        // These lookups only store the views in fields; no listeners or values are set on them
        // here.
        tv_money = (TextView) findViewById(R.id.arc_tv_money);
        tv_date = (TextView) findViewById(R.id.arc_tv_date);
        tv_all = (TextView) findViewById(R.id.arc_tv_all);
        seekbar_money = (SeekBar)findViewById(R.id.arc_seekbar_money);
        seekbar_date = (SeekBar) findViewById(R.id.arc_seekbar_date);

    }

}
