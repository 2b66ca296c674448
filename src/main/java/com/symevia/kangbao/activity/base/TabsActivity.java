/*
 * Base screen that puts a toolbar above tabs backed by a ViewPager. Subclasses call showTabs from
 * onCreate after super.onCreate, passing a title, the fragments and one tab title per fragment in
 * the same order. The back arrow finishes the activity.
 */
package com.symevia.kangbao.activity.base;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.symevia.kangbao.R;
import com.symevia.kangbao.view.CustomToolBar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 标题栏 + 页签的界面 (我的订单、待付款、上课票据、优惠券记录)
 */
@ContentView(R.layout.activity_tabs)
public class TabsActivity extends BaseActivity {

    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;
    @ViewInject(R.id.at_tab_layout)
    TabLayout mTabLayout;
    @ViewInject(R.id.at_view_pager)
    ViewPager mViewPager;

    /**
     * tabTitleIds needs at least as many entries as fragments, because getPageTitle indexes it by
     * page position; for example, two fragments need two title ids.
     */
    protected void showTabs(int titleId, final Fragment[] fragments, final int... tabTitleIds) {
        // Injects the toolbar, tab layout and pager before they are used below.
        x.view().inject(this);
        mCustomToolBar.setTitle(titleId);
        mCustomToolBar.showIvBack();
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The adapter hands out the fragment instances from the array and does not create new
        // ones.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(tabTitleIds[position]);
            }
        });
        // Called after the adapter is set, so the tabs take their labels from getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
