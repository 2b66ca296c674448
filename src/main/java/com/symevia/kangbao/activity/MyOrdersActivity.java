/*
 * Shows the user's orders as five tabs (all, waiting for payment, waiting for shipment, waiting
 * for receipt, done) by passing TabsActivity the title, one fragment per tab and the tab titles.
 */
package com.symevia.kangbao.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.TabsActivity;
import com.symevia.kangbao.fragment.OrdersAllFragment;
import com.symevia.kangbao.fragment.OrdersDoneFragment;
import com.symevia.kangbao.fragment.OrdersWaitPayFragment;
import com.symevia.kangbao.fragment.OrdersWaitRecFragment;
import com.symevia.kangbao.fragment.OrdersWaitSenFragment;

/**
 * 我的订单: 全部 / 待付款 / 待发货 / 待收货 / 已完成
 */
public class MyOrdersActivity extends TabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The five fragments and the five title ids pair up by position, so adding or moving a tab
        // means changing both lists in the same place.
        showTabs(R.string.amo_tv_title, new Fragment[]{new OrdersAllFragment(), new OrdersWaitPayFragment(),
                new OrdersWaitSenFragment(), new OrdersWaitRecFragment(), new OrdersDoneFragment()},
                R.string.amo_tab_all, R.string.amo_tab_wait_pay, R.string.amo_tab_wait_send,
                R.string.amo_tab_wait_receive, R.string.amo_tab_done);
    }
}
