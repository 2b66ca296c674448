/*
 * Fetches the current user's score history from a score service and lists only the spent entries
 * in a pull-to-refresh list. onCreateView inflates the layout and fills the injected views, then
 * onViewCreated calls init to attach the adapter and refresh listener before starting the first
 * load through the getData task. Later loads come from setUserVisibleHint, once init has run, or
 * from a pull, which goes through getDataWithPull and also ends the refresh animation. Both load
 * paths clear and refill the same list and hand it to the same adapter.
 */
package com.symevia.kangbao.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.adapter.CouponListAdapter;
import com.symevia.kangbao.bean.InfoObjectBean;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.entity.Coupon;
import com.symevia.kangbao.inteface.MyCallBack;
import com.symevia.kangbao.utils.XUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import uk.co.imallan.jellyrefresh.JellyRefreshLayout;
import uk.co.imallan.jellyrefresh.PullToRefreshLayout;

/**
 * The layout named here is what x.view().inject inflates in onCreateView.
 */
@ContentView(R.layout.fragment_use_record)
public class CouponUseFragment extends Fragment{

    private String TAG = "user record fragment test ------ ";
    @ViewInject(R.id.fur_lv_coupon)
    ListView listView = null;
    /**
     * This single list instance is shared by the adapter and both load callbacks, so every
     * successful load rebuilds it in place.
     */
    private List<Coupon> list = new ArrayList<>();
    private CouponListAdapter couponListAdapter;
    private Context context;
    private Coupon coupon;
    /**
     * Type codes stored on each Coupon: detail rows get TYPE_COUPON_DETAIL, and the lone
     * placeholder row gets TYPE_EMPTY.
     */
    private final int TYPE_COUPON_DETAIL = 2;
    private final int TYPE_EMPTY = 3;
    private String score;
    @ViewInject(R.id.fur_jelly_refresh)
    JellyRefreshLayout mJellyLayout;
    /**
     * Guards setUserVisibleHint, which can arrive before the views and adapter exist; init sets it
     * to true and onDestroy sets it back to false.
     */
    private boolean isInit = false;

    public CouponUseFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection also assigns the @ViewInject fields, so listView and mJellyLayout may only be
        // used after this returns.
        return x.view().inject(this, inflater, container);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        // init has to finish before the load starts, because the load callback calls
        // couponListAdapter.
        init();
        getData getData = new getData();
        getData.execute();
    }

    private void init(){
        list.clear();
        // The list is cleared first, so a recreated view starts with an empty adapter instead of
        // rows from an earlier load.
        couponListAdapter = new CouponListAdapter(getActivity(), list);
        listView.setAdapter(couponListAdapter);
        mJellyLayout.setPullToRefreshListener(new PullToRefreshLayout.PullToRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getDataWithPull(pullToRefreshLayout);
            }
        });
        // Inflated with a null parent and then handed to the refresh layout, which displays it
        // during a pull.
        View loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.view_loading, null);
        mJellyLayout.setLoadingView(loadingView);
        isInit = true;
    }

    /**
     * Same request and list rebuild as getData, but it also takes the pull layout so the refresh
     * indicator is stopped on success and on error.
     */
    private void getDataWithPull(final PullToRefreshLayout pullToRefreshLayout){
        String url = "http://api.shop-demo.example/shopapi/Public/myapp/?service=Mine.getscore";
        Map<String, String> map = new HashMap<>();
        // The current user's ID is the only request parameter.
        map.put("user_id", AppContext.getCurrentUser().getUserID());
        System.out.println("AppContext.getCurrentUser().getUserID()--->" + AppContext.getCurrentUser().getUserID());
        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {

            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);
                // Clearing first makes a refresh replace the rows rather than append to them.
                list.clear();
                // Any other result code leaves the list empty, so the placeholder row below is
                // shown.
                if (result.getData().getCode() == 1) {
                    for (int i = 0; i < result.getData().getInfo().getShop_score().size(); i++) {
                        coupon = new Coupon();
                        // only entries with a negative score (points spent) are listed
                        if (Float.parseFloat(result.getData().getInfo().getShop_score().get(i).getScore()) < 0){
                            coupon.setTitle(result.getData().getInfo().getShop_score().get(i).getTitle());
                            coupon.setReason(result.getData().getInfo().getShop_score().get(i).getReason());
                            coupon.setDate(result.getData().getInfo().getShop_score().get(i).getCreated());
                            coupon.setId(result.getData().getInfo().getShop_score().get(i).getId());
                            // The score string is parsed a second time here. For example, "-20"
                            // becomes -20.0 and the entry is kept, while "15" and "0" fail the < 0
                            // test and are skipped.
                            coupon.setScore(Float.parseFloat(result.getData().getInfo().getShop_score().get(i).getScore()));
                            coupon.setType(TYPE_COUPON_DETAIL);
                            list.add(coupon);
                        }
                    }
                }
                // placeholder item so the adapter shows the empty view
                if (list.isEmpty()){
                    Coupon coupon = new Coupon();
                    coupon.setType(TYPE_EMPTY);
                    list.add(coupon);
                }
                couponListAdapter.setData(list);
                couponListAdapter.notifyDataSetChanged();
                // Refreshing is turned off 500 ms later through a post on the pull layout, not
                // right away.
                pullToRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mJellyLayout.setRefreshing(false);
                    }
                }, 500);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On failure the list and adapter stay as they were, and only the refresh
                // indicator is cleared.
                pullToRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mJellyLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads each time the page becomes visible, but only after init has set up the adapter
        // the callback depends on.
        if (isVisibleToUser && isInit) {
            getData getData = new getData();
            getData.execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting the flag stops visibility changes after destroy from starting a load.
        isInit = false;
    }

    /**
     * Only starts the request: doInBackground hands XUtil.Get a callback and returns null, and all
     * list updates happen in that callback instead of onPostExecute.
     */
    private class getData extends AsyncTask<String, Integer, String>{

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String url = "http://api.shop-demo.example/shopapi/Public/myapp/?service=Mine.getscore";
            Map<String, String> map = new HashMap<>();
            map.put("user_id", AppContext.getCurrentUser().getUserID());
            System.out.println("AppContext.getCurrentUser().getUserID()--->" + AppContext.getCurrentUser().getUserID());
            XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {

                @Override
                public void onSuccess(InfoObjectBean result) {
                    super.onSuccess(result);
                    // The rebuild mirrors getDataWithPull but does not touch the refresh
                    // indicator.
                    list.clear();
                    if (result.getData().getCode() == 1) {
                        for (int i = 0; i < result.getData().getInfo().getShop_score().size(); i++) {
                            coupon = new Coupon();
                            // only entries with a negative score (points spent) are listed
                            if (Float.parseFloat(result.getData().getInfo().getShop_score().get(i).getScore()) < 0){
                                coupon.setTitle(result.getData().getInfo().getShop_score().get(i).getTitle());
                                coupon.setReason(result.getData().getInfo().getShop_score().get(i).getReason());
                                coupon.setDate(result.getData().getInfo().getShop_score().get(i).getCreated());
                                coupon.setId(result.getData().getInfo().getShop_score().get(i).getId());
                                coupon.setScore(Float.parseFloat(result.getData().getInfo().getShop_score().get(i).getScore()));
                                coupon.setType(TYPE_COUPON_DETAIL);
                                list.add(coupon);
                            }
                        }
                    }
                    // placeholder item so the adapter shows the empty view
                    if (list.isEmpty()){
                        Coupon coupon = new Coupon();
                        coupon.setType(TYPE_EMPTY);
                        list.add(coupon);
                    }
                    couponListAdapter.setData(list);
                    couponListAdapter.notifyDataSetChanged();
                }

                // Errors are passed to the base callback only, and the current rows stay on
                // screen.
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                }
            });
            // The null result is not used, because onPostExecute does nothing.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Prints the first progress value only.
            System.out.println("" + values[0]);

        }

        @Override
        protected void onPostExecute(String s) {

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
