package com.symevia.kangbao.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.fragment.OrdersAllFragment;
import com.symevia.kangbao.fragment.OrdersDoneFragment;
import com.symevia.kangbao.fragment.OrdersWaitPayFragment;
import com.symevia.kangbao.fragment.OrdersWaitRecFragment;
import com.symevia.kangbao.fragment.OrdersWaitSenFragment;
import com.symevia.kangbao.view.CustomToolBar;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的订单: 全部 / 待付款 / 待发货 / 待收货 / 已完成
 */
@ContentView(R.layout.activity_my_orders)
public class MyOrdersActivity extends BaseActivity {

    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;
    @ViewInject(R.id.amo_tab_layout)
    TabLayout mTabLayout;
    @ViewInject(R.id.amo_view_pager)
    ViewPager mViewPager;

    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        init();
    }

    private void init() {
        mCustomToolBar.setTitle(R.string.amo_tv_title);
        mCustomToolBar.showIvBack();
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fragmentList.add(new OrdersAllFragment());
        fragmentList.add(new OrdersWaitPayFragment());
        fragmentList.add(new OrdersWaitSenFragment());
        fragmentList.add(new OrdersWaitRecFragment());
        fragmentList.add(new OrdersDoneFragment());
        titleList.add(getString(R.string.amo_tab_all));
        titleList.add(getString(R.string.amo_tab_wait_pay));
        titleList.add(getString(R.string.amo_tab_wait_send));
        titleList.add(getString(R.string.amo_tab_wait_receive));
        titleList.add(getString(R.string.amo_tab_done));

        mViewPager.setAdapter(new OrdersPagerAdapter(getSupportFragmentManager()));
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private class OrdersPagerAdapter extends FragmentPagerAdapter {

        private OrdersPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }
}
