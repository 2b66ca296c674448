/*
 * Shows the training bills screen as two tabs, unpaid and paid, by passing TabsActivity a title,
 * one fragment per tab and the matching tab titles.
 */
package com.symevia.kangbao.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.TabsActivity;
import com.symevia.kangbao.fragment.TrainPayedFragment;
import com.symevia.kangbao.fragment.TrainWaitPayFragment;

/**
 * 上课票据: 待付款 / 已付款 (培训费)
 */
public class MyTrainsActivity extends TabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments and tab titles pair up by position: position 0 is the unpaid list and position
        // 1 the paid list.
        showTabs(R.string.amt_tv_title, new Fragment[]{new TrainWaitPayFragment(), new TrainPayedFragment()},
                R.string.amt_tab_wait_pay, R.string.amt_tab_payed);
    }
}
