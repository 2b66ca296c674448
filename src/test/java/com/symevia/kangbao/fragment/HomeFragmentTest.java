/*
 * Tests the home tab of StartActivity under Robolectric against data from StubServer. Each test
 * opens the activity and waits until the list rows are laid out, then clicks, taps or drags views.
 * It then checks which activity intent was queued, which toast was shown or what the rows read.
 * Waits go through waitFor, and clockAfter advances the paused main looper so that delayed posts
 * and layout run inside those waits.
 */
package com.symevia.kangbao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.symevia.kangbao.AppTestBase;
import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.CheckLaterActivity;
import com.symevia.kangbao.activity.ProduceInfoActivity;
import com.symevia.kangbao.activity.SchoolInfoActivity;
import com.symevia.kangbao.activity.SchoolsListActivity;
import com.symevia.kangbao.activity.StartActivity;
import com.symevia.kangbao.activity.TargetUrlActivity;
import com.symevia.kangbao.activity.TrainingsListActivity;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.stub.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** 首页: 下拉刷新、轮播图、按钮 (屏幕够高, 首页各行都排得下)。 */
@Config(qualifiers = "h2000dp")
public class HomeFragmentTest extends AppTestBase {

    /**
     * Set by openHome, or directly in the unreachable-server test; its next started activity is
     * read after each click.
     */
    private StartActivity start;
    /**
     * Home ListView whose children are, in order, the buttons row (0), banner (1), school title
     * (2), then one row per nearby school from 3 on.
     */
    private ListView list;

    /**
     * Runs before every test, because AppContext fields are static and keep values set by earlier
     * tests.
     */
    @Before
    public void allowLocation() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Null city and zero coordinates mean no precise location, which makes the first two home
        // buttons toast instead of opening a list.
        AppContext.myCity = null;
        AppContext.chooseCity = null;
        AppContext.latitude = 0;
        AppContext.longitude = 0;
        AppContext.hometag = 0;
        AppContext.storetag = 0;
    }

    @Test
    public void pullToRefreshShowsTheServersFeedAgain() {
        openHome();
        assertEquals(Arrays.asList("阳光幼儿园", "海淀实验幼儿园", "西城启明幼儿园", "浦东小天使幼儿园", "天河育才幼儿园", "南山蓓蕾幼儿园"),
                schools());
        // Row 3 is the first school; its click area must start an activity carrying school_id "1".
        assertEquals("1", started(list.getChildAt(3).findViewById(R.id.item_fh_layout_click)).getStringExtra("school_id"));

        // Dropping the first school and first banner from StubServer's data means a refresh must
        // show 5 schools and 2 banner pages instead of 6 and 3, so only a real reload passes.
        StubServer.db().getAsJsonArray("schools").remove(0);
        StubServer.db().getAsJsonArray("home_banners").remove(0);
        pull(start.findViewById(R.id.fh_jelly_refresh));
        // Right after the release the list is pushed down, meaning the refresh has started.
        assertTrue(list.getTranslationY() > 0);
        assertTrue(waitFor(() -> schools().size() == 5, 10000));
        assertEquals("海淀实验幼儿园", schools().get(0));
        assertEquals(2, banner().getAdapter().getCount());
        // clockAfter always returns true, so it can sit inside the condition and advance 100 ms
        // per poll until the list slides back to 0.
        assertTrue(waitFor(() -> clockAfter(100) && list.getTranslationY() == 0, 5000));
    }

    @Test
    public void bannerPagesOpenWhatTheirActionNames() {
        openHome();
        ViewPager banner = banner();
        assertEquals(3, banner.getAdapter().getCount());
        Intent school = tapPage(banner, 0);
        assertEquals(SchoolInfoActivity.class.getName(), school.getComponent().getClassName());
        assertEquals("1", school.getStringExtra("school_id"));
        Intent produce = tapPage(banner, 1);
        assertEquals(ProduceInfoActivity.class.getName(), produce.getComponent().getClassName());
        assertEquals("1", produce.getStringExtra("produce_id"));
        Intent web = tapPage(banner, 2);
        assertEquals(TargetUrlActivity.class.getName(), web.getComponent().getClassName());
        String url = "http://api.service.example/kangbaoapi/Public/activity/?id=1";
        assertEquals(url, web.getStringExtra("URL"));
        // Building the target activity from the queued intent checks that its WebView actually
        // loads the same URL.
        TargetUrlActivity page = Robolectric.buildActivity(TargetUrlActivity.class, web).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.atu_webview)).getLastLoadedUrl());
    }

    @Test
    public void homeButtonsOpenTheirLists() {
        // With a city and coordinates set, the schools and trainings buttons open their lists
        // instead of toasting.
        AppContext.myCity = AppContext.chooseCity = "北京市";          // 定位成功后的状态
        AppContext.latitude = 39.91;
        AppContext.longitude = 116.45;
        openHome();
        View buttons = list.getChildAt(0);
        assertEquals(SchoolsListActivity.class.getName(), opened(buttons.findViewById(R.id.item_fh_ll1)));
        assertEquals(TrainingsListActivity.class.getName(), opened(buttons.findViewById(R.id.item_fh_ll2)));
        assertEquals(CheckLaterActivity.class.getName(), opened(buttons.findViewById(R.id.item_fh_ll4)));
        assertEquals(SchoolsListActivity.class.getName(), opened(list.getChildAt(2).findViewById(R.id.item_fh_school_more)));
        // This button switches to the store tab instead of starting an activity, so the tab state
        // is checked.
        click(buttons.findViewById(R.id.item_fh_ll3));
        assertTrue(StartActivity.storebutton.isChecked());
        assertTrue(waitFor(() -> AppContext.storeFragment.isVisible(), 5000));
        for (Fragment f : start.getSupportFragmentManager().getFragments()) {  // one store tab, the home tab hidden
            // Any StoreFragment in the manager must be AppContext.storeFragment, and every other
            // fragment must be hidden.
            assertTrue(f == AppContext.storeFragment || !(f instanceof StoreFragment) && !f.isVisible());
        }
    }

    @Test
    public void buttonsWithoutAPreciseLocationOrNotYetOpenOnlyToast() {
        openHome();
        View buttons = list.getChildAt(0);
        // The first two ids need a precise location; the other four are not open yet.
        int[] ids = {R.id.item_fh_ll1, R.id.item_fh_ll2, R.id.item_fh_ll5, R.id.item_fh_ll6, R.id.item_fh_ll7, R.id.item_fh_ll8};
        for (int k = 0; k < ids.length; k++) {
            // Reset so the latest toast is the one from this click.
            ShadowToast.reset();
            assertNull(started(buttons.findViewById(ids[k])));
            assertEquals(k < 2 ? "尚无精确位置" : "暂未开放", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void withoutTheLocationPermissionTheHomeListLoadsByCity() {
        // Denied permission must still load the list, starting with the same first school as with
        // location.
        shadowOf((Application) RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        openHome();
        assertEquals("阳光幼儿园", schools().get(0));
    }

    @Test
    public void noNearbySchoolShowsTheNotice() {
        // JsonObject.add replaces the existing schools array, so the nearby list is empty.
        StubServer.db().add("schools", new JsonArray());
        openHome();
        View row = list.getChildAt(3);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ift_notice).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.item_fh_layout_click).getVisibility());
    }

    @Test
    public void unreachableServerToastsAndThePullStillEnds() {
        // Calls setupActivity directly because openHome waits for more than three rows, which
        // never appear here.
        serverReachable(false);
        start = Robolectric.setupActivity(StartActivity.class);
        list = start.findViewById(R.id.fh_listview);
        // The toast text is compared exactly, trailing space included.
        assertTrue(waitFor(() -> "网络错误 ".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(0, list.getCount());
        pull(start.findViewById(R.id.fh_jelly_refresh));
        assertTrue(list.getTranslationY() > 0);
        // Even after a failed reload the pull must end and the list must return to 0.
        assertTrue(waitFor(() -> clockAfter(100) && list.getTranslationY() == 0, 10000));
        assertEquals(0, list.getCount());
    }

    /**
     * Reused by most tests; leaves start and list set for the helpers.
     */
    private void openHome() {
        start = Robolectric.setupActivity(StartActivity.class);
        list = start.findViewById(R.id.fh_listview);
        // More than 3 items means at least one school row. Requiring child count equal to item
        // count means every row is laid out, because the helpers read rows by getChildAt.
        assertTrue(waitFor(() -> list.getCount() > 3 && clockAfter(50) && list.getChildCount() == list.getCount(), 10000));
    }

    /** Advances the looper clock (delayed posts, layout) and returns true. */
    private static boolean clockAfter(long ms) {
        // Runs every main-looper task due within the given time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return true;
    }

    /** Names of the nearby school rows as shown (rows after buttons, banner and title). */
    private List<String> schools() {
        // Lets pending layout finish before the children are read.
        clockAfter(50);
        List<String> names = new ArrayList<>();
        for (int i = 3; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.item_fh_tv_school_name)).getText().toString());
        }
        return names;
    }

    private ViewPager banner() {
        // The first child of the view with id convenientBanner is taken as the ViewPager that
        // holds the pages.
        return (ViewPager) ((ViewGroup) list.getChildAt(1).findViewById(R.id.convenientBanner)).getChildAt(0);
    }

    /** Clicks the view; returns the activity it started, or null. */
    private Intent started(View view) {
        click(view);
        // Pops the queued intent, so each call sees only what this click started.
        return shadowOf(start).getNextStartedActivity();
    }

    private String opened(View view) {
        // Takes the class name of the started component; the click must start something.
        return started(view).getComponent().getClassName();
    }

    /** Turns the banner to the page and taps its middle, as a finger would; returns the activity started. */
    private Intent tapPage(ViewPager pager, int page) {
        do {                                                           // 轮播每 3 秒自动翻页: 翻走了就再翻回来
            // Jumps without smooth scrolling; the loop repeats if automatic paging moved it during
            // the 20 ms advance.
            pager.setCurrentItem(page, false);
            clockAfter(20);
        } while (pager.getCurrentItem() != page);
        float x = pager.getWidth() / 2f;
        float y = pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart with no move, so the pager treats it as a tap,
        // not a swipe.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the click handler run before the queued intent is read.
        clockAfter(50);
        return shadowOf(start).getNextStartedActivity();
    }

    /** Drags the refresh layout down from its top and lets go. */
    private static void pull(View layout) {
        float x = layout.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // Starts 10 px below the top edge and moves to 60 then 400, a 390 px drag down, before
        // release at 400.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, 60, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, 400, 0));
    }
}
