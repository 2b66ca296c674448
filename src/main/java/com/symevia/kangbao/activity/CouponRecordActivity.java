/*
 * Shows the coupon records screen as two tabs, received coupons and used coupons, by passing
 * TabsActivity a title, one fragment per tab and the matching tab titles.
 */
package com.symevia.kangbao.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.TabsActivity;
import com.symevia.kangbao.fragment.CouponGetFragment;
import com.symevia.kangbao.fragment.CouponUseFragment;

/**
 * 优惠券记录: 获取记录 / 使用记录
 */
public class CouponRecordActivity extends TabsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments and tab titles pair up by position, so position 0 is the received list and
        // position 1 the used list.
        showTabs(R.string.acr_tv_title, new Fragment[]{new CouponGetFragment(), new CouponUseFragment()},
                R.string.acr_tab_get, R.string.acr_tab_use);
    }
}
