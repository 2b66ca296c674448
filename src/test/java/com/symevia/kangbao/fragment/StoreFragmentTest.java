/*
 * Tests the store tab, reached by clicking am_store in StartActivity, against StubServer data. It
 * reads the screen through shownText, whose strings in the assertions list the visible texts
 * joined by "|". It checks banner pages, hot goods, cart count, pull to refresh and the lists the
 * entries open in HotSaleActivity.
 */
package com.symevia.kangbao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.symevia.kangbao.AppTestBase;
import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.HotSaleActivity;
import com.symevia.kangbao.activity.StartActivity;
import com.symevia.kangbao.stub.StubServer;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@Config(qualifiers = "h1600dp")
public class StoreFragmentTest extends AppTestBase {

    /**
     * Set by openStoreTab; nextStarted reads the intents it queued.
     */
    private StartActivity start;

    /** Starts the app and opens the store tab, once it shows the hot goods. */
    private View openStoreTab() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The StoreFragment is added only after the tab click, so each poll searches the fragment
        // manager again.
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        click(start.findViewById(R.id.am_store));
        View[] store = new View[1];
        assertTrue(waitFor(() -> {
            for (Fragment f : start.getSupportFragmentManager().getFragments()) {
                // A one-element array lets the lambda store the found view.
                if (f instanceof StoreFragment) store[0] = f.getView();
            }
            // Waiting for a known hot good means the data has loaded, not just the layout.
            return store[0] != null && shownText(store[0]).contains("婴儿湿巾");
        }, 5000));
        return store[0];
    }

    private String nextStarted() {
        Intent next = shadowOf(start).getNextStartedActivity();
        // Short class name plus menu_id if present, else produce_id, for example
        // ".activity.ProduceInfoActivity 1".
        return next.getComponent().getShortClassName() + " " + next.getExtras().get(next.hasExtra("menu_id") ? "menu_id" : "produce_id");
    }

    private static String list(HotSaleActivity a) {
        // The list text ends with the collapse entry once loaded, as the daily list assertion
        // below shows.
        assertTrue(waitFor(() -> shownText(a.findViewById(R.id.mRecyclerView)).contains("收起"), 5000));
        return shownText(a.findViewById(R.id.mRecyclerView));
    }

    @Test
    public void storeTabShowsBannerHotGoodsAndCartCount() {
        // Logging in makes the cart count show, here 3.
        logIn("13800000001", "abc123");
        View store = openStoreTab();
        String shown = shownText(store);
        assertTrue(shown, shown.startsWith("购物车|商城|3|教材书籍|服饰服装|电子文具|生活用品|热销商品|更多|儿童保温水杯||¥39.00|已售126件|益智积木|"));
        // Goods not marked hot in StubServer must not appear.
        assertTrue(shown.contains("|经典绘本套装|") && shown.contains("|婴儿湿巾|") && !shown.contains("彩色蜡笔"));
        ViewPager banner = (ViewPager) ((ViewGroup) store.findViewById(R.id.convenientBanner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());

        click(store.findViewById(R.id.item_fs_iv_image1)); // 第一件热销商品
        assertEquals(".activity.ProduceInfoActivity 1", nextStarted());
        click(banner.getChildAt(0)); // 第一张轮播图: 商品 2
        assertEquals(".activity.ProduceInfoActivity 2", nextStarted());
    }

    @Test
    public void pullToRefreshShowsWhatTheStandInNowHolds() {
        logIn("13800000001", "abc123");
        View store = openStoreTab();
        // Changes the first cart entry and marks goods[3] hot. After a reload the count must read
        // 7 and the newly hot good must show.
        StubServer.db().getAsJsonArray("carts").get(0).getAsJsonObject().addProperty("num", 5); // 别的设备改了购物车
        StubServer.db().getAsJsonArray("goods").get(3).getAsJsonObject().addProperty("hot", true);

        View jelly = store.findViewById(R.id.fs_jelly_refresh);
        int[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}};
        for (int[] m : moves) {
            // Drag from y 10 to 400 and release at x 100, the same gesture as the home pull.
            jelly.dispatchTouchEvent(MotionEvent.obtain(0, 0, m[0], 100, m[1], 0));
        }
        View list = store.findViewById(R.id.mRecyclerView);
        assertTrue(list.getTranslationY() > 0); // 正在刷新
        assertTrue(waitFor(() -> shownText(store).contains("儿童书包"), 5000));
        assertTrue(shownText(store).startsWith("购物车|商城|7|"));
        // Half a second later the refresh must have ended and the list returned to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0f, list.getTranslationY(), 0f); // 刷新结束
    }

    @Test
    public void entriesListTheirGoods() {
        View store = openStoreTab();
        // Not logged in, so the cart count view is not shown.
        assertFalse(store.findViewById(R.id.vtb_rl_num).isShown()); // 未登录: 不显示购物车数量
        click(store.findViewById(R.id.fs_ll_click4));
        Intent classify = shadowOf(start).getNextStartedActivity();
        click(store.findViewById(R.id.item_fs_layout_more));
        Intent all = shadowOf(start).getNextStartedActivity();
        // The fourth entry passes menu_id 4; the more link passes 0 for all hot goods.
        assertEquals(4, classify.getIntExtra("menu_id", -1));
        assertEquals(0, all.getIntExtra("menu_id", -1));

        // Each intent is fed to a real HotSaleActivity to check what that menu_id lists.
        HotSaleActivity daily = Robolectric.buildActivity(HotSaleActivity.class, classify).setup().get();
        assertEquals("婴儿湿巾||¥29.90|已售512件|儿童保温水杯||¥39.00|已售126件|收起|", list(daily));
        HotSaleActivity hot = Robolectric.buildActivity(HotSaleActivity.class, all).setup().get();
        // Each call to list waits again until the text is loaded.
        assertTrue(list(hot).startsWith("婴儿湿巾||") && list(hot).contains("|儿童书包|") && !list(hot).contains("彩色蜡笔"));
        // With menu_id 0 the title reads as the hot goods list.
        assertEquals("热销商品|", shownText(hot.findViewById(R.id.vtb_tv_title)));
    }
}
