/*
 * Builds a shop screen: a two-column grid with a banner row, a button row, an optional title row
 * and one cell per hot-selling product, plus a toolbar with a shopping-cart button and count
 * badge. The data comes from one mall API request, sent from three paths: the first load and each
 * visible-hint reload (the getData AsyncTask), a load with a wait dialog (the getData method), and
 * pull-to-refresh. Each success callback rebuilds the shared static row list, hands it to
 * StoreRecycleAdapter and refreshes the badge from AppContext.shoppingCartNum. init must run
 * before any load, because the callbacks use the adapter and toolbar it sets up.
 */
package com.symevia.kangbao.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.ShoppingCartActivity;
import com.symevia.kangbao.adapter.StoreRecycleAdapter;
import com.symevia.kangbao.bean.InfoObjectBean;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.entity.Banner;
import com.symevia.kangbao.entity.Produce;
import com.symevia.kangbao.entity.Store;
import com.symevia.kangbao.inteface.MyCallBack;
import com.symevia.kangbao.utils.DensityUtil;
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

@ContentView(R.layout.fragment_shop)
public class StoreFragment extends Fragment {
    /**
     * Row kinds stored on each Store. A successful load orders them AD, BUTTONS, then TITLE only
     * when there are hot goods, then one HOT_SALE row per product.
     */
    private final int TYPE_AD = 0;
    private final int TYPE_BUTTONS = 1;
    private final int TYPE_HOT_SALE = 2;
    private final int TYPE_TITLE = 3;
    private RecyclerView.LayoutManager mGridLayoutManager;
    private StoreRecycleAdapter mStoreRecycleAdapter;
    private WaitDialog mWaitDialog;
    /**
     * Static, so every instance of this fragment shares it; it is also the list object handed to
     * the adapter, and each load clears and refills it in place.
     */
    private static List<Store> list = new ArrayList<>();
    private String TAG = "store fragment test ------ ";

    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;
    @ViewInject(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.fs_jelly_refresh)
    JellyRefreshLayout mJellyLayout;

    /**
     * Set at the end of init and cleared in onDestroy; setUserVisibleHint reloads only while it is
     * true.
     */
    private boolean isInit = false;
    private Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the annotated layout and injects the view fields, so they are non-null only
        // from this point on.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come before the task starts, since the load's success callback writes to
        // mStoreRecycleAdapter and mCustomToolBar, which init creates.
        init();

        //第一次加载数据
        getData task = new getData();
        task.execute();
    }

    private void init(){
        context = getActivity();
        //SCREEN_WIDE

        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int screenWidth = metric.widthPixels;
        // Half the screen width after 16 dp of margin. If dip2px returns 48 for 16 dp, a 1080 px
        // wide screen gives (1080 - 48) / 2 = 516 px per card.
        int cardWidth = ((screenWidth-DensityUtil.dip2px(getActivity(),16))/2);

        //初始化标题和购物车
        mCustomToolBar.initView();
        mCustomToolBar.setTitle(R.string.fs_tv_title);
        mCustomToolBar.setRightButtonIcon(R.drawable.bt_shopping_cart);
        mCustomToolBar.setRightText(getString(R.string.vtb_tv_shopping_cart));
        // The cart button opens ShoppingCartActivity using the context captured at the top of
        // init.
        mCustomToolBar.setRightButtonOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,ShoppingCartActivity.class);
                startActivity(intent);
            }
        });

        // The static list may still hold rows from an earlier instance, so it is emptied before
        // the adapter is built on it.
        list.clear();
        mGridLayoutManager = new GridLayoutManager(getActivity(),2);
        mStoreRecycleAdapter = new StoreRecycleAdapter(context,list,cardWidth);
        mRecyclerView.setLayoutManager(mGridLayoutManager);

        // Passes 5 dp as the gap and 3 dp as the outer-edge inset, both converted to pixels; see
        // SpaceItemDecoration for how product cells use them.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(getActivity(),5),
                DensityUtil.dip2px(getActivity(),3)));
        mRecyclerView.setAdapter(mStoreRecycleAdapter);

        //下拉刷新
        mJellyLayout.setPullToRefreshListener(new PullToRefreshLayout.PullToRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-to-refresh takes its own request path, which ends the refresh animation
                // instead of showing the wait dialog.
                getDataWithPull(pullToRefreshLayout);
            }
        });
        View loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.view_loading, null);
        mJellyLayout.setLoadingView(loadingView);

        //初始化完成
        isInit = true;
    }

    /** 异步获取Api数据 **/
    private class getData extends AsyncTask<String, Integer,String > {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
            System.out.println("" + progresses[0]);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mWaitDialog.dismiss();

        }

        /**
         * Only builds the request and hands it to XUtil.Get; the rows are built later in the
         * callback. The task itself returns null, and onPostExecute does nothing.
         */
        @Override
        protected String doInBackground(String... params) {

            String url = "https://api.mall-backend.example/kangbaoapi/Public/myapp/?service=Mall.main";
            Map<String,String> map = new HashMap<>();
            // user_id is sent only for a logged-in user with a non-empty id; otherwise the request
            // goes out without it.
            if(AppContext.getCurrentUser()!=null && AppContext.getCurrentUser().getUserID()!=null
                    && !AppContext.getCurrentUser().getUserID().equals("")){
                map.put("user_id",AppContext.getCurrentUser().getUserID());
            }

            XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
                @Override
                public void onSuccess(InfoObjectBean result) {
                    super.onSuccess(result);
                    // Cleared before the code check, so a response whose code is not 1 leaves the
                    // grid empty and the banner list empty.
                    list.clear();
                    List<Banner> banner_list = new ArrayList<>();
                    if(result.getData().getCode()==1){
                        // The cart count arrives as a string; a non-numeric value makes parseInt
                        // throw NumberFormatException here.
                        AppContext.shoppingCartNum = Integer.parseInt(result.getData().getInfo().getGoods_num());
                        final int info_size = result.getData().getInfo().getHot_goods().size();
                        int banner_len = result.getData().getInfo().getBanner().size();

                        Store store = new Store();

                        for(int i=0;i<banner_len;i++) {
                            Banner banner = new Banner();
                            banner.setUrl(result.getData().getInfo().getBanner().get(i).getUrl());
                            banner.setAction(result.getData().getInfo().getBanner().get(i).getAction());
                            banner.setTarget(result.getData().getInfo().getBanner().get(i).getTarget());

                            // i always equals the current size, so add(i, ...) simply appends and
                            // keeps the server's banner order.
                            banner_list.add(i,banner);
                        }

                        store.setBanners(banner_list);
                        store.setType(TYPE_AD);//0
                        list.add(store);

                        Store mStore = new Store();
                        mStore.setType(TYPE_BUTTONS);//1
                        list.add(mStore);
                        // With zero hot goods the list ends after the banner and button rows, so
                        // no product cell starts at position 3.
                        if(info_size!=0){
                            Store mStore3 = new Store();
                            mStore3.setType(TYPE_TITLE);//3
                            list.add(mStore3);
                        }

                        // Product cells start at adapter position 3 when present, which is where
                        // SpaceItemDecoration begins adding spacing.
                        for (int i = 0; i < info_size; i++) {

                            Store mStore2 = new Store();
                            Produce mProduce = new Produce();

                            mProduce.setName(result.getData().getInfo().getHot_goods().get(i).getName());
                            mProduce.setNow_price(result.getData().getInfo().getHot_goods().get(i).getMin_price());
                            mProduce.setId(result.getData().getInfo().getHot_goods().get(i).getId());
                            mProduce.setCover_image(result.getData().getInfo().getHot_goods().get(i).getImage_url());
                            // Sold-out arrives as a string and is parsed to int, with the same
                            // parseInt failure on non-numeric text.
                            mProduce.setSold_out(Integer.parseInt(result.getData().getInfo().getHot_goods().get(i).getSold_out()));

                            mStore2.setType(TYPE_HOT_SALE);//2
                            mStore2.setProduce(mProduce);

                            list.add(mStore2);

                        }
                    }

                    // The same list is set on the adapter and redrawn in full, then the badge is
                    // updated from the count parsed above.
                    mStoreRecycleAdapter.setBanner(banner_list);
                    mStoreRecycleAdapter.setData(list);
                    mStoreRecycleAdapter.notifyDataSetChanged();
                    getShoppingCartNum();
                    System.out.println("shopping cart num ------ "+ AppContext.shoppingCartNum);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(final String result) {

        }
    }

    /**
     * Same request and row building as the task, but it shows a WaitDialog until the response
     * arrives. Unlike the task, it calls getCurrentUser() without a null check, so it expects a
     * current user.
     */
    private void getData(){

        // Created once and reused; the same dialog is shown again on later calls.
        if (mWaitDialog == null) {
            mWaitDialog = new WaitDialog(context);
        }

        mWaitDialog.show();

        String url = "https://api.mall-backend.example/kangbaoapi/Public/myapp/?service=Mall.main";
        Map<String,String> map = new HashMap<>();

        if(AppContext.getCurrentUser().getUserID()!=null && !AppContext.getCurrentUser().getUserID().equals("")){
            map.put("user_id", AppContext.getCurrentUser().getUserID());
        }

        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);
                list.clear();
                List<Banner> banner_list = new ArrayList<>();
                if(result.getData().getCode()==1){
                    AppContext.shoppingCartNum = Integer.parseInt(result.getData().getInfo().getGoods_num());
                    final int info_size = result.getData().getInfo().getHot_goods().size();
                    int banner_len = result.getData().getInfo().getBanner().size();

                    Store store = new Store();

                    for(int i=0;i<banner_len;i++) {
                        Banner banner = new Banner();
                        banner.setUrl(result.getData().getInfo().getBanner().get(i).getUrl());
                        banner.setAction(result.getData().getInfo().getBanner().get(i).getAction());
                        banner.setTarget(result.getData().getInfo().getBanner().get(i).getTarget());

                        banner_list.add(i,banner);
                    }

                    store.setBanners(banner_list);
                    store.setType(TYPE_AD);//0
                    list.add(store);

                    Store mStore = new Store();
                    mStore.setType(TYPE_BUTTONS);//1
                    list.add(mStore);
                    if(info_size!=0){
                        Store mStore3 = new Store();
                        mStore3.setType(TYPE_TITLE);//3
                        list.add(mStore3);
                    }

                    for (int i = 0; i < info_size; i++) {

                        Store mStore2 = new Store();
                        Produce mProduce = new Produce();

                        mProduce.setName(result.getData().getInfo().getHot_goods().get(i).getName());
                        mProduce.setNow_price(result.getData().getInfo().getHot_goods().get(i).getMin_price());
                        mProduce.setId(result.getData().getInfo().getHot_goods().get(i).getId());
                        mProduce.setCover_image(result.getData().getInfo().getHot_goods().get(i).getImage_url());
                        mProduce.setSold_out(Integer.parseInt(result.getData().getInfo().getHot_goods().get(i).getSold_out()));

                        mStore2.setType(TYPE_HOT_SALE);//2
                        mStore2.setProduce(mProduce);

                        list.add(mStore2);

                    }
                }

                mStoreRecycleAdapter.setBanner(banner_list);
                mStoreRecycleAdapter.setData(list);
                mStoreRecycleAdapter.notifyDataSetChanged();
                getShoppingCartNum();

                // Dismissed only after the adapter and badge are updated, so the dialog covers the
                // whole rebuild.
                mWaitDialog.dismiss();
                System.out.println("shopping cart num ------ "+ AppContext.shoppingCartNum);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // The error path also dismisses the dialog, so it does not stay on screen after a
                // failed request; the rows are left as they were.
                mWaitDialog.dismiss();
            }
        });
    }

    /**
     * Request used by pull-to-refresh. pullToRefreshLayout is used only to post the delayed end of
     * the animation; the animation itself is stopped on mJellyLayout.
     */
    private void getDataWithPull(final PullToRefreshLayout pullToRefreshLayout){

        String url = "https://api.mall-backend.example/kangbaoapi/Public/myapp/?service=Mall.main";
        Map<String,String> map = new HashMap<>();

        if(AppContext.getCurrentUser().getUserID()!=null && !AppContext.getCurrentUser().getUserID().equals("")){
            map.put("user_id", AppContext.getCurrentUser().getUserID());
        }

        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);
                list.clear();
                List<Banner> banner_list = new ArrayList<>();
                if(result.getData().getCode()==1){
                    AppContext.shoppingCartNum = Integer.parseInt(result.getData().getInfo().getGoods_num());
                    final int info_size = result.getData().getInfo().getHot_goods().size();
                    int banner_len = result.getData().getInfo().getBanner().size();

                    Store store = new Store();

                    for(int i=0;i<banner_len;i++) {
                        Banner banner = new Banner();
                        banner.setUrl(result.getData().getInfo().getBanner().get(i).getUrl());
                        banner.setAction(result.getData().getInfo().getBanner().get(i).getAction());
                        banner.setTarget(result.getData().getInfo().getBanner().get(i).getTarget());

                        banner_list.add(i,banner);
                    }

                    store.setBanners(banner_list);
                    store.setType(TYPE_AD);//0
                    list.add(store);

                    Store mStore = new Store();
                    mStore.setType(TYPE_BUTTONS);//1
                    list.add(mStore);
                    if(info_size!=0){
                        Store mStore3 = new Store();
                        mStore3.setType(TYPE_TITLE);//3
                        list.add(mStore3);
                    }

                    for (int i = 0; i < info_size; i++) {

                        Store mStore2 = new Store();
                        Produce mProduce = new Produce();

                        mProduce.setName(result.getData().getInfo().getHot_goods().get(i).getName());
                        mProduce.setNow_price(result.getData().getInfo().getHot_goods().get(i).getMin_price());
                        mProduce.setId(result.getData().getInfo().getHot_goods().get(i).getId());
                        mProduce.setCover_image(result.getData().getInfo().getHot_goods().get(i).getImage_url());
                        mProduce.setSold_out(Integer.parseInt(result.getData().getInfo().getHot_goods().get(i).getSold_out()));

                        mStore2.setType(TYPE_HOT_SALE);//2
                        mStore2.setProduce(mProduce);

                        list.add(mStore2);

                    }
                }

                mStoreRecycleAdapter.setBanner(banner_list);
                mStoreRecycleAdapter.setData(list);
                mStoreRecycleAdapter.notifyDataSetChanged();
                getShoppingCartNum();

                // Waits 500 ms before stopping the refresh animation, so it stays visible briefly
                // even on a fast response.
                pullToRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //结束刷新
                        mJellyLayout.setRefreshing(false);
                    }
                }, 500);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failed request also stops the animation after 500 ms and leaves the current
                // rows unchanged.
                pullToRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //结束刷新
                        mJellyLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After destruction, a visible-hint change no longer starts a reload, since the views and
        // adapter from init are no longer valid.
        isInit = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the badge from the shared AppContext.shoppingCartNum on return to this screen,
        // without a new request.
        getShoppingCartNum();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A visible hint can arrive before onViewCreated; isInit makes sure the task runs only
        // once init has built the adapter it writes into.
        if (isVisibleToUser && isInit) {
            getData task = new getData();
            task.execute();
        }
    }

    /**
     * With no user id, it resets the shared count to 0 and hides the badge. With a user id, a
     * count of 0 hides the badge and any other count shows it, capped in text: 42 shows "42", and
     * 150 shows "99+".
     */
    private void getShoppingCartNum(){
        if(AppContext.getCurrentUser().getUserID()==null || AppContext.getCurrentUser().getUserID().equals("")){
            AppContext.shoppingCartNum = 0;
            mCustomToolBar.hideShoppingCartNumLayout();

        }else {
            if(AppContext.shoppingCartNum==0){
                mCustomToolBar.hideShoppingCartNumLayout();
            }else{
                mCustomToolBar.showShoppingCartNumLayout();
                if (AppContext.shoppingCartNum > 99) {
                    mCustomToolBar.setShoppingCartNumTextView("99+");
                } else {
                    mCustomToolBar.setShoppingCartNumTextView(AppContext.shoppingCartNum+"");
                }
            }
        }
    }


    /**
     * Adds spacing only around product cells in a vertical grid. mSpace is the gap between the two
     * columns and below each row; right is the inset on the screen's outer edges.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        int mSpace;
        int right;

        public SpaceItemDecoration(int space,int right) {
            this.mSpace = space;
            this.right = right;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            int totalCount = layoutManager.getItemCount();
            int lastCont = totalCount % layoutManager.getSpanCount();

            int childPosition = parent.getChildAdapterPosition(view);

            if (layoutManager.getOrientation() == GridLayoutManager.VERTICAL) {

                // Positions 0 to 2 are the banner, button and title rows and get no offsets.
                // Product cells start at position 3.
                if(childPosition>2){
                    // With span count 2, odd positions such as 3 and 5 get left = mSpace and right
                    // = right (5 dp and 3 dp before conversion).
                    if ((childPosition+1) % layoutManager.getSpanCount() == 0) {
                        outRect.right = right;
                        outRect.left = mSpace;
                    }

                    // Even positions such as 4 and 6 get the reverse, left = right and right =
                    // mSpace.
                    if (childPosition % layoutManager.getSpanCount() == 0) {
                        outRect.right = mSpace;
                        outRect.left = right;
                    }

                    // Only the very last adapter position gets no bottom gap; every other product
                    // cell gets mSpace below it.
                    if(childPosition==layoutManager.getItemCount()-1){
                        outRect.bottom = 0;
                    }else {
                        outRect.bottom = mSpace;
                    }
                }
            }
        }
    }
}
