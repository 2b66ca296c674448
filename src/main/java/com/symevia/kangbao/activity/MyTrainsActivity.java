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
import com.symevia.kangbao.fragment.TrainWaitPayFragment;
import com.symevia.kangbao.fragment.TrainPayedFragment;
import com.symevia.kangbao.view.CustomToolBar;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 上课票据: 待付款 / 已付款 (培训费)
 */
@ContentView(R.layout.activity_my_trains)
public class MyTrainsActivity extends BaseActivity {

    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;
    @ViewInject(R.id.amt_tab_layout)
    TabLayout mTabLayout;
    @ViewInject(R.id.amt_view_pager)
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
        mCustomToolBar.setTitle(R.string.amt_tv_title);
        mCustomToolBar.showIvBack();
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fragmentList.add(new TrainWaitPayFragment());
        fragmentList.add(new TrainPayedFragment());
        titleList.add(getString(R.string.amt_tab_wait_pay));
        titleList.add(getString(R.string.amt_tab_payed));

        mViewPager.setAdapter(new TrainsPagerAdapter(getSupportFragmentManager()));
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private class TrainsPagerAdapter extends FragmentPagerAdapter {

        private TrainsPagerAdapter(FragmentManager fm) {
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
