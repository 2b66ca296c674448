/*
 * Checks choosing a city when AMap finds no position. The home screen first shows the no-fix text
 * and its unfiltered feed, and the location screen lists the opened cities. Choosing one changes
 * the home toolbar, the home feed and the search results. The @Before method clears the static
 * city, position and tag fields of AppContext, so the screen starts with no city. The location
 * screen is started for a result, and the test finishes it and hands its result back to
 * StartActivity itself.
 */
package com.symevia.kangbao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.APSService;
import com.symevia.kangbao.AppTestBase;
import com.symevia.kangbao.R;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.entity.Home;
import com.symevia.kangbao.view.CustomToolBar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** 选择城市: 首页工具栏的城市 → LocationActivity (高德在此定位不到) → 已开通城市 → 首页与搜索用该城市。 */
public class LocationActivityTest extends AppTestBase {

    @Before
    public void noCityYet() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // 清单没有声明高德的 APSService, Android 上绑定它会失败; Robolectric 却当作已绑定 (空 binder), 高德便再无回音
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, APSService.class));
        // Any of these left over from a previous test would give the home screen a city and change
        // what it lists.
        AppContext.myCity = null;
        AppContext.chooseCity = null;
        AppContext.latitude = 0;
        AppContext.longitude = 0;
        AppContext.hometag = 0;
    }

    @Test
    public void chosenCityShowsOnHomeAndNarrowsFeedAndSearch() {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        CustomToolBar bar = start.findViewById(R.id.customToolBar);
        ListView home = start.findViewById(R.id.fh_listview);
        assertEquals("定位失败请重新定位", bar.tvLeft.getText().toString());
        // Nine home items with no city chosen; the wait allows up to 10 s because the feed loads
        // asynchronously.
        assertTrue(waitFor(() -> home.getCount() == 9, 10000));

        click(bar.tvLeft);
        Intent toLocation = shadowOf(start).getNextStartedActivityForResult().intent;
        ActivityController<LocationActivity> screen = Robolectric.buildActivity(LocationActivity.class, toLocation).setup();
        LocationActivity location = screen.get();
        ListView cities = location.findViewById(R.id.al_lv_city);
        assertTrue(waitFor(() -> cities.getCount() == 4, 5000));
        // The no-fix text must also appear on the location screen before a city is picked.
        assertTrue(noFix(location.findViewById(R.id.al_tv_location)));
        shadowOf(cities).populateItems();
        assertEquals("上海市", ((TextView) cities.getChildAt(1)).getText().toString());
        // Row 1 is clicked with position and id 1; picking a city finishes the screen at once.
        cities.performItemClick(cities.getChildAt(1), 1, 1);
        assertTrue(location.isFinishing());
        // The finished screen is taken through pause, stop and destroy before its result is
        // delivered.
        screen.pause().stop().destroy();

        // receiveResult delivers the picked city to StartActivity as onActivityResult would.
        shadowOf(start).receiveResult(toLocation, Activity.RESULT_OK, shadowOf(location).getResultIntent());
        assertEquals("上海市", bar.tvLeft.getText().toString());
        assertTrue(waitFor(() -> home.getCount() == 4, 10000));             // 按钮、轮播、标题、上海唯一的幼儿园
        assertEquals("浦东小天使幼儿园", ((Home) home.getAdapter().getItem(3)).getSchool().getName());

        click(start.findViewById(R.id.vtb_iv_right));
        SearchListActivity search = Robolectric.buildActivity(SearchListActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        // The search screen's right icon runs the search. Three rows come back, and only the two
        // carrying a school-name view are counted by names.
        click(search.findViewById(R.id.vtb_iv_right));
        ListView found = search.findViewById(R.id.as_lv_search_all);
        assertTrue(waitFor(() -> found.getCount() == 3, 5000));
        shadowOf(found).populateItems();
        assertEquals(Arrays.asList("浦东小天使幼儿园", "启航英语"), names(found));
    }

    /** Waits (the looper's clock running on) until AMap reports no fix and the code's no-fix text shows. */
    private static boolean noFix(TextView location) {
        return waitFor(() -> {
            // Each poll moves the main looper's clock on by 100 ms so AMap's delayed work can run
            // and report its failure within the 10 s limit.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return location.getText().toString().equals("定位失败");
        }, 10000);
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Only children created so far are read, so callers populate the list first; rows without
        // a school-name view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.item_fh_tv_school_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }
}
