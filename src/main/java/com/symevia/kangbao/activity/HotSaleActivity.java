/*
 * Shows a two-column grid of products for one menu category, loading pages from a remote goods
 * service and ending the list with a single "more" row that asks for the next page. onCreate
 * injects the views and reads menu_id from the intent. It then sets up the toolbar, grid and
 * pull-to-refresh in init, and loads the first page with getData. getData, getDataWithPull and
 * getMoreData share list, the adapter and goods_id, and every product they read overwrites
 * goods_id, so each request carries the id of the last product seen. A menu_id of 0 selects the
 * plain goods list request, and any other value selects the classified request, which also sends
 * menu_id.
 */
package com.symevia.kangbao.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.adapter.StoreRecycleAdapter;
import com.symevia.kangbao.bean.InfoObjectBean;
import com.symevia.kangbao.context.AppContext;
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

/**
 * xUtils sets the layout from this annotation. The activity implements MoreDataInterface so that
 * the adapter's "more" row can call back into getMoreData.
 */
@ContentView(R.layout.activity_hot_sale)
public class HotSaleActivity extends BaseActivity implements StoreRecycleAdapter.MoreDataInterface{
    private Context context;
    /**
     * Read from the intent with a default of 0. It indexes menusName for the title, so it must be
     * 0 to 4, or init throws ArrayIndexOutOfBoundsException.
     */
    private int menu_id;
    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;
    @ViewInject(R.id.ahs_jelly_refresh)
    JellyRefreshLayout mJellyLayout;
    @ViewInject(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    /**
     * Set in init to a GridLayoutManager with 2 spans. SpaceItemDecoration casts the layout
     * manager back to that type.
     */
    private RecyclerView.LayoutManager mGridLayoutManager;
    private StoreRecycleAdapter mStoreRecycleAdapter;
    /**
     * Rows for the adapter. A successful response leaves TYPE_HOT_SALE rows followed by exactly
     * one TYPE_MORE row at the end.
     */
    private List<Store> list = new ArrayList<>();
    /**
     * Row type codes passed to Store.setType. Only TYPE_HOT_SALE and TYPE_MORE are assigned in
     * this class.
     */
    private final int TYPE_AD = 0;
    private final int TYPE_BUTTONS = 1;
    private final int TYPE_HOT_SALE = 2;
    private final int TYPE_MORE = 4;
    /**
     * Created lazily on the first getData or getMoreData call and reused after that.
     */
    private WaitDialog mWaitDialog;
    /**
     * Paging cursor sent as the goods_id parameter. It starts as "0", and after each successful
     * response it holds the id of the last product in that response.
     */
    private String goods_id="0";
    /**
     * Toolbar titles indexed by menu_id.
     */
    private String[] menusName = {"热销商品","教材书籍","服饰服装","电子文具","生活用品"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before init, because init uses the injected toolbar, refresh layout
        // and RecyclerView.
        x.view().inject(this);
        context = this;
        menu_id = getIntent().getIntExtra("menu_id",0);
        init();
        // Both branches call getData, which chooses the request itself from menu_id.
        if(menu_id == 0){
            getData();
        }else{
            getData();
        }
    }

    private void init() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        // Cell width passed to the adapter: the screen width minus dip2px(15), halved with integer
        // division. For example, a width of 1080 with dip2px returning 45 gives (1080-45)/2 = 517.
        int screenWidth = (width-DensityUtil.dip2px(context,15))/2;

        // Starts from an empty list so the first fetch fills it from scratch.
        list.clear();
        mCustomToolBar.setTitle(menusName[menu_id]);
        mCustomToolBar.showIvBack();
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCustomToolBar.setRightButtonIcon(R.drawable.bt_shopping_cart);
        mCustomToolBar.setRightText(getString(R.string.vtb_tv_shopping_cart));
        mCustomToolBar.setRightButtonOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShoppingCartActivity.class);
                startActivity(intent);
            }
        });
        // Shows the cart badge as soon as the toolbar is built. onResume calls this again later.
        getShoppingCartNum();
        //初始化RecyclerView StoreRecycleAdapter
        mGridLayoutManager = new GridLayoutManager(context,2);
        mStoreRecycleAdapter = new StoreRecycleAdapter(context,list,screenWidth);
        // Registers this activity so that tapping the "more" row calls getMoreData with that row's
        // position.
        mStoreRecycleAdapter.setMoreDataInterface(this);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        // mSpace is dip2px(5) and the inner gap is dip2px(3). SpaceItemDecoration uses these for
        // the outer and inner edges of each column.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(context ,5),DensityUtil.dip2px(context ,3)));
        mRecyclerView.setAdapter(mStoreRecycleAdapter);
        //初始化JellyRefreshLayout
        mJellyLayout.setPullToRefreshListener(new PullToRefreshLayout.PullToRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Either branch calls getDataWithPull, which ends the refresh animation itself.
                if(menu_id == 0) {
                    getDataWithPull(pullToRefreshLayout);
                }else{
                    getDataWithPull(pullToRefreshLayout);
                }
            }
        });
        // Inflated with a null parent because JellyRefreshLayout takes the view directly as its
        // loading indicator.
        View loadingView = LayoutInflater.from(context).inflate(R.layout.view_loading,null);
        mJellyLayout.setLoadingView(loadingView);

    }



    /**
     * Loads the newest page with the wait dialog shown. The dialog is dismissed on both success
     * and error.
     */
    private void getData() {
        if (mWaitDialog == null) {
            mWaitDialog = new WaitDialog(context);
        }
        mWaitDialog.show();
        String url;
        Map<String, String> map = new HashMap<>();

        if(menu_id == 0) {
            url = "http://api.mall.example/shopapi/Public/myapp/?service=Mall.goodsList";
            // The "lastest" data type is sent together with the current goods_id cursor. On the
            // first load the cursor is still "0".
            map.put("data_type", "lastest");
            map.put("goods_id", goods_id);
        }else{
            url = "http://api.mall.example/shopapi/Public/myapp/?service=Mall.goodsClassify";
            map.put("menu_id", ""+menu_id);
            map.put("data_type", "lastest");
            map.put("goods_id", goods_id);
        }

        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);
                // Only a code of 1 rebuilds the list. For any other code the old rows stay, but
                // the adapter is still refreshed and the dialog closed.
                if (result.getData().getCode() == 1) {
                    // Clears the list so the new page replaces the old rows rather than adding to
                    // them.
                    list.clear();
                    int info_size = result.getData().getInfo().getHot_goods().size();
                    for (int i = 0; i < info_size; i++) {
                        Store store = new Store();
                        Produce produce = new Produce();
                        produce.setName(result.getData().getInfo().getHot_goods().get(i).getName());
                        produce.setNow_price(result.getData().getInfo().getHot_goods().get(i).getMin_price());
                        produce.setId(result.getData().getInfo().getHot_goods().get(i).getId());
                        produce.setCover_image(result.getData().getInfo().getHot_goods().get(i).getImage_url());
                        // sold_out arrives as text and goes through Integer.parseInt, so it must
                        // be integer text.
                        produce.setSold_out(Integer.parseInt(result.getData().getInfo().getHot_goods().get(i).getSold_out()));
                        // Overwritten for each product, so after the loop it holds the id of the
                        // last one.
                        goods_id = result.getData().getInfo().getHot_goods().get(i).getId();
                        store.setType(TYPE_HOT_SALE);
                        store.setProduce(produce);
                        list.add(store);
                    }
                    Store store = new Store();
                    store.setType(TYPE_MORE);
                    // A short page means no further pages. With pagingNum 10, a response of 7
                    // items sets haveMore to false, and a response of 10 sets it to true.
                    if(info_size<AppContext.pagingNum){
                        store.setHaveMore(false);
                    }else{
                        store.setHaveMore(true);
                    }
                    // The "more" row is always added last. getMoreData relies on its position to
                    // remove it.
                    list.add(store);
                }
                mStoreRecycleAdapter.setData(list);
                mStoreRecycleAdapter.notifyDataSetChanged();
                mWaitDialog.dismiss();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Only closes the dialog. The list and the cursor stay unchanged.
                mWaitDialog.dismiss();
            }
        });
    }

    /**
     * Spaces grid cells by position. In a vertical grid the outer edge of each column gets mSpace
     * and the inner edge gets right. In a horizontal grid every cell gets mSpace on top and left,
     * plus mSpace on the right for the last column and on the bottom for the last row.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int mSpace;
        int right;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();

            int totalCount = layoutManager.getItemCount();
            // Number of cells in the last, partly filled line, or 0 when the lines are full.
            int surplusCount = totalCount % layoutManager.getSpanCount();
            int childPosition = parent.getChildAdapterPosition(view);

            if (layoutManager.getOrientation() == GridLayoutManager.VERTICAL) {
                // With 2 spans, an odd position is the right column: the outer right edge gets
                // mSpace and the inner left edge gets right.
                if((childPosition + 1) % layoutManager.getSpanCount() == 0){
                    outRect.right = mSpace;
                    outRect.left = right;
                }
                // An even position is the left column: the outer left edge gets mSpace and the
                // inner right edge gets right. With one span both checks match, and this one wins.
                if(childPosition%layoutManager.getSpanCount() == 0){
                    outRect.right = right;
                    outRect.left = mSpace;
                }
                outRect.top = mSpace;
            } else {
                // This marks the last column. With 7 items and 2 spans, surplus is 1 and only
                // position 6 matches. With 6 items, surplus is 0 and positions 4 and 5 match.
                if(surplusCount == 0 && childPosition > totalCount - layoutManager.getSpanCount() - 1){
                    outRect.right = mSpace;
                }else if(surplusCount != 0 && childPosition > totalCount - surplusCount -1 ){
                    outRect.right = mSpace;
                }
                // In a horizontal grid each column ends with a position where (position + 1) %
                // spanCount is 0, so that cell gets the bottom gap.
                if ((childPosition + 1) % layoutManager.getSpanCount() == 0) {//设置底部的间隔
                    outRect.bottom = mSpace;
                }
                outRect.top = mSpace;
                outRect.left = mSpace;
            }
        }

        /**
         * space becomes the outer and top gap, and right becomes the inner gap between columns.
         */
        public SpaceItemDecoration(int space,int right) {
            this.mSpace = space;
            this.right = right;
        }
    }

    /**
     * 刷新数据
     */
    private void getDataWithPull(final PullToRefreshLayout pullToRefreshLayout) {

        // Builds the same request as getData but shows no wait dialog, because the pull-to-refresh
        // animation already shows progress.
        String url;
        Map<String, String> map = new HashMap<>();
        if(menu_id == 0) {
            url = "http://api.mall.example/shopapi/Public/myapp/?service=Mall.goodsList";
            map.put("data_type", "lastest");
            map.put("goods_id", goods_id);
        }else{
            url = "http://api.mall.example/shopapi/Public/myapp/?service=Mall.goodsClassify";
            map.put("menu_id", ""+menu_id);
            map.put("data_type", "lastest");
            map.put("goods_id", goods_id);
        }

        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);
                if (result.getData().getCode() == 1) {
                    // Replaces the list, as getData does, and updates goods_id from the new rows.
                    list.clear();
                    int info_size = result.getData().getInfo().getHot_goods().size();
                    for (int i = 0; i < info_size; i++) {
                        Store store = new Store();
                        Produce produce = new Produce();
                        produce.setName(result.getData().getInfo().getHot_goods().get(i).getName());
                        produce.setNow_price(result.getData().getInfo().getHot_goods().get(i).getMin_price());
                        produce.setId(result.getData().getInfo().getHot_goods().get(i).getId());
                        produce.setCover_image(result.getData().getInfo().getHot_goods().get(i).getImage_url());
                        produce.setSold_out(Integer.parseInt(result.getData().getInfo().getHot_goods().get(i).getSold_out()));
                        goods_id = result.getData().getInfo().getHot_goods().get(i).getId();
                        store.setType(TYPE_HOT_SALE);
                        store.setProduce(produce);
                        list.add(store);
                    }
                    Store store = new Store();
                    store.setType(TYPE_MORE);
                    if(info_size<AppContext.pagingNum){
                        store.setHaveMore(false);
                    }else{
                        store.setHaveMore(true);
                    }
                    list.add(store);
                }
                mStoreRecycleAdapter.setData(list);
                mStoreRecycleAdapter.notifyDataSetChanged();
                // Ends the refresh animation 500 ms after the list is updated. The error path does
                // the same, so the animation always stops.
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
                pullToRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mJellyLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });
    }

    /**
     * 刷新购物车显示数量
     */
    private void getShoppingCartNum(){
        // A null or empty user id counts as logged out. In that case the shared cart count is
        // reset to 0 and the badge is hidden.
        if(AppContext.getCurrentUser().getUserID() == null || AppContext.getCurrentUser().getUserID().equals("")){
            AppContext.shoppingCartNum = 0;
            mCustomToolBar.hideShoppingCartNumLayout();
        } else {
            if(AppContext.shoppingCartNum == 0){
                mCustomToolBar.hideShoppingCartNumLayout();
            } else{
                mCustomToolBar.showShoppingCartNumLayout();
                // The badge text is capped: 120 shows "99+" and 42 shows "42".
                if(AppContext.shoppingCartNum>99){
                    mCustomToolBar.setShoppingCartNumTextView("99+");
                }else {
                    mCustomToolBar.setShoppingCartNumTextView(""+AppContext.shoppingCartNum);
                }
            }
        }
    }

    /**
     * 获取更多的商品
     * @param position
     */
    @Override
    public void getMoreData(final int position) {
        // Loads the next page after the current goods_id cursor and appends it in place of the
        // "more" row that was tapped.
        if (mWaitDialog == null) {
            mWaitDialog = new WaitDialog(context);
        }
        mWaitDialog.show();
        String url;
        Map<String, String> map = new HashMap<>();
        if(menu_id == 0) {
            url = "http://api.mall.example/shopapi/Public/myapp/?service=Mall.goodsList";
            // Sends the "older" data type together with the last id seen, whereas the other two
            // requests send "lastest".
            map.put("data_type", "older");
            map.put("goods_id", goods_id);
        }else{
            url = "http://api.mall.example/shopapi/Public/myapp/?service=Mall.goodsClassify";
            map.put("menu_id", ""+menu_id);
            map.put("data_type", "older");
            map.put("goods_id", goods_id);
        }
        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);
                if (result.getData().getCode() == 1) {
                    int info_size = result.getData().getInfo().getHot_goods().size();
                    // Removes the tapped "more" row before appending, so the new products follow
                    // the last product and a fresh "more" row ends the list again. This happens
                    // only when the code is 1.
                    list.remove(position);
                    for (int i = 0; i < info_size; i++) {
                        Store store = new Store();
                        Produce produce = new Produce();
                        produce.setName(result.getData().getInfo().getHot_goods().get(i).getName());
                        produce.setNow_price(result.getData().getInfo().getHot_goods().get(i).getMin_price());
                        produce.setId(result.getData().getInfo().getHot_goods().get(i).getId());
                        produce.setCover_image(result.getData().getInfo().getHot_goods().get(i).getImage_url());
                        produce.setSold_out(Integer.parseInt(result.getData().getInfo().getHot_goods().get(i).getSold_out()));
                        goods_id = result.getData().getInfo().getHot_goods().get(i).getId();
                        store.setType(TYPE_HOT_SALE);
                        store.setProduce(produce);
                        list.add(store);
                    }
                    Store store = new Store();
                    store.setType(TYPE_MORE);
                    if(info_size<AppContext.pagingNum){
                        store.setHaveMore(false);
                    }else{
                        store.setHaveMore(true);
                    }
                    list.add(store);
                }
                mStoreRecycleAdapter.setData(list);
                mStoreRecycleAdapter.notifyDataSetChanged();
                mWaitDialog.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On error the existing "more" row stays, so the user can tap it again.
                mWaitDialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge from AppContext.shoppingCartNum each time the screen comes back into
        // view, for example after returning from ShoppingCartActivity.
        getShoppingCartNum();
    }
}
