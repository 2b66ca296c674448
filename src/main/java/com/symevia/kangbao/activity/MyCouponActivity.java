/*
 * Shows the current user's score balance and score records in a pull-to-refresh list. onCreate
 * injects the views, and init sets up the toolbar, the adapter and the refresh listener before
 * getData loads behind a wait dialog. getData and getDataWithPull call the same service for
 * AppContext's current user. Each rebuilds the shared list as one top row with the balance, one
 * "more" row, and one detail row per shop_score record. The row type tells CouponListAdapter how
 * to show each row. The pull path shows no dialog; instead it stops the refresh animation half a
 * second after any reply.
 */
package com.symevia.kangbao.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.adapter.CouponListAdapter;
import com.symevia.kangbao.bean.InfoObjectBean;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.entity.Coupon;
import com.symevia.kangbao.inteface.MyCallBack;
import com.symevia.kangbao.utils.XUtil;
import com.symevia.kangbao.view.CustomToolBar;
import com.symevia.kangbao.view.WaitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import uk.co.imallan.jellyrefresh.JellyRefreshLayout;
import uk.co.imallan.jellyrefresh.PullToRefreshLayout;

@ContentView(R.layout.activity_my_coupon)
public class MyCouponActivity extends BaseActivity{
    private Context context;

    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;
    @ViewInject(R.id.amc_jelly_refresh)
    JellyRefreshLayout mJellyLayout;
    @ViewInject(R.id.coupon_listView)
    ListView listView = null;
    private CouponListAdapter couponListAdapter;
    private List<Coupon> list = new ArrayList<>();
    private WaitDialog mWaitDialog;

    /**
     * Row kinds stored on each Coupon: the balance header, the "more" row, and individual score
     * records.
     */
    private final int TYPE_COUPON_TOP = 0;
    private final int TYPE_COUPON_MORE = 1;
    private final int TYPE_COUPON_DETAIL = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        context = this;
        init();
        // Runs after init because its callback uses couponListAdapter.
        getData();
    }

    private void init(){
        mCustomToolBar.setTitle(R.string.ac_tv_title);
        mCustomToolBar.showIvBack();
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyCouponActivity.this.finish();
            }
        });


        // The adapter gets the same list object that both loaders clear and refill.
        couponListAdapter = new CouponListAdapter(this,list);
        listView.setAdapter(couponListAdapter);
        mJellyLayout.setPullToRefreshListener(new PullToRefreshLayout.PullToRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getDataWithPull(pullToRefreshLayout);//网络数据获取
            }
        });

        // The jelly layout shows this view while a pull refresh is running.
        View loadingView = LayoutInflater.from(context).inflate(R.layout
                .view_loading,null);
        mJellyLayout.setLoadingView(loadingView);

    }

    private void getData(){
        // The dialog is created on the first load and reused afterwards.
        if(mWaitDialog == null){
            mWaitDialog = new WaitDialog(context);
        }
        mWaitDialog.show();

        String url = "http://api.shop-service.example/kangbaoapi/Public/myapp/?service=Mine.getscore";
        Map<String,String> param = new HashMap<>();
        // AppContext must hold a logged-in user here; a null current user would throw before the
        // request is sent.
        param.put("user_id", AppContext.getCurrentUser().getUserID());
        System.out.println("AppContext.getCurrentUser().getUserID()--->"+AppContext.getCurrentUser().getUserID());

        XUtil.Get(url, param, new MyCallBack<InfoObjectBean>(){
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);
                if (result.getData().getCode() == 1){
                    // Clearing first keeps repeated loads from stacking duplicate rows.
                    list.clear();

                    Coupon coupon = new Coupon();

                    // The balance comes as a string and is parsed to a float, so "12.5" becomes
                    // 12.5f. A non-numeric value throws NumberFormatException inside the callback.
                    coupon.setLefts(Float.parseFloat(result.getData().getInfo().getLefts()));
                    coupon.setType(TYPE_COUPON_TOP);
                    list.add(coupon);

                    coupon = new Coupon();
                    coupon.setType(TYPE_COUPON_MORE);
                    list.add(coupon);

                    // One detail row per record: three records give five rows in total with the
                    // top and "more" rows.
                    for (int i=0;i<result.getData().getInfo().getShop_score().size();++i) {
                        coupon = new Coupon();
                        coupon.setTitle(result.getData().getInfo().getShop_score().get(i).getTitle());
                        coupon.setReason(result.getData().getInfo().getShop_score().get(i).getReason());
                        coupon.setDate(result.getData().getInfo().getShop_score().get(i).getCreated());
                        coupon.setId(result.getData().getInfo().getShop_score().get(i).getId());
                        coupon.setScore(Float.parseFloat(result.getData().getInfo().getShop_score().get(i).getScore()));
                        coupon.setType(TYPE_COUPON_DETAIL);
                        list.add(coupon);
                    }
                    couponListAdapter.setData(list);
                    couponListAdapter.notifyDataSetChanged();
                }
                // Dismissed whatever the code. When the code is not 1, the list keeps its earlier
                // rows.
                mWaitDialog.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                mWaitDialog.dismiss();
            }
        });

    }

    private void getDataWithPull(final PullToRefreshLayout pullToRefreshLayout){
        String url = "http://api.shop-service.example/kangbaoapi/Public/myapp/?service=Mine.getscore";
        Map<String,String> param = new HashMap<>();
        param.put("user_id", AppContext.getCurrentUser().getUserID());
        System.out.println("AppContext.getCurrentUser().getUserID()--->"+AppContext.getCurrentUser().getUserID());

        XUtil.Get(url, param, new MyCallBack<InfoObjectBean>(){
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);
                // Unlike getData, this path refreshes the adapter even when the code is not 1; the
                // list is then left unchanged.
                if (result.getData().getCode() == 1){
                    list.clear();
                    Coupon coupon = new Coupon();

                    coupon.setLefts(Float.parseFloat(result.getData().getInfo().getLefts()));
                    coupon.setType(TYPE_COUPON_TOP);
                    list.add(coupon);

                    coupon = new Coupon();
                    coupon.setType(TYPE_COUPON_MORE);
                    list.add(coupon);

                    for (int i=0;i<result.getData().getInfo().getShop_score().size();++i) {
                        coupon = new Coupon();
                        coupon.setTitle(result.getData().getInfo().getShop_score().get(i).getTitle());
                        coupon.setReason(result.getData().getInfo().getShop_score().get(i).getReason());
                        coupon.setDate(result.getData().getInfo().getShop_score().get(i).getCreated());
                        coupon.setId(result.getData().getInfo().getShop_score().get(i).getId());
                        coupon.setScore(Float.parseFloat(result.getData().getInfo().getShop_score().get(i).getScore()));
                        coupon.setType(TYPE_COUPON_DETAIL);
                        list.add(coupon);
                    }
                }
                couponListAdapter.setData(list);
                couponListAdapter.notifyDataSetChanged();

                // The refresh animation stops 500 ms after the reply, both on success and in
                // onError.
                pullToRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mJellyLayout.setRefreshing(false);
                    }
                },500);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                pullToRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mJellyLayout.setRefreshing(false);
                    }
                },500);
            }
        });

    }
}
