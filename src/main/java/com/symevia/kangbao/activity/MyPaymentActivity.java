/*
 * Shows the fee payment screen as two tabs, unpaid and paid, by passing TabsActivity a title, one
 * fragment per tab and the matching tab titles.
 */
package com.symevia.kangbao.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.TabsActivity;
import com.symevia.kangbao.fragment.FeePayedFragment;
import com.symevia.kangbao.fragment.FeeWaitPayFragment;

/**
 * 待付款: 待付款 / 已付款 (学费、保险)
 */
public class MyPaymentActivity extends TabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments and tab titles pair up by position: position 0 is the unpaid list and position
        // 1 the paid list.
        showTabs(R.string.amp_tv_title, new Fragment[]{new FeeWaitPayFragment(), new FeePayedFragment()},
                R.string.amp_tab_wait_pay, R.string.amp_tab_payed);
    }
}
