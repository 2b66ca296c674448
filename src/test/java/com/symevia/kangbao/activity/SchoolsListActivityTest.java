/*
 * Exercises the school list screen against the stub server: the first page ordered by distance
 * from the location fix, narrowing by district through the filter popup, paging with the more row,
 * and the case with no city. Each test opens the screen through open(), which keeps the controller
 * so leave() can destroy it and reset the static AppContext city and fix before the next test.
 */
package com.symevia.kangbao.activity;

import static com.symevia.kangbao.activity.SchoolScreens.names;
import static com.symevia.kangbao.activity.SchoolScreens.popupItem;
import static com.symevia.kangbao.activity.SchoolScreens.row;
import static com.symevia.kangbao.activity.SchoolScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.symevia.kangbao.AppTestBase;
import com.symevia.kangbao.R;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.stub.StubServer;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SchoolsListActivityTest extends AppTestBase {

    private ActivityController<SchoolsListActivity> controller;

    /** Leaves the screen (its district choice is static until then) and forgets the city and the fix. */
    @After
    public void leave() {
        if (controller != null) {
            controller.destroy();
        }
        // AppContext fields are static and outlive the activity, so clearing them here keeps one
        // test's city or fix from shaping the next test's list.
        AppContext.chooseCity = null;
        AppContext.myCity = null;
        AppContext.latitude = 0;
        AppContext.longitude = 0;
    }

    /** The screen as the home page's "更多" starts it (a plain intent), once Home.search answered. */
    private SchoolsListActivity open() {
        controller = Robolectric.buildActivity(SchoolsListActivity.class).setup();
        SchoolsListActivity screen = controller.get();
        // The list fills only after the search request answers, so open() polls until at least one
        // row exists.
        assertTrue(waitFor(() -> screen.listView.getCount() > 0, 5000));
        return screen;
    }

    @Test
    public void listsTheCitysSchoolsNearestFirstFiltersByDistrictAndOpensOne() {
        chooseCity("北京市");
        AppContext.latitude = 39.96; // a location fix in 海淀区
        AppContext.longitude = 116.32;
        cleartextBlocked();
        SchoolsListActivity screen = open();
        assertEquals("全部地区", screen.tv_area.getText().toString());
        // Three schools fit on one page, so the last row is the collapse button 收起 rather than
        // 查看更多.
        assertEquals(Arrays.asList("海淀实验幼儿园", "西城启明幼儿园", "阳光幼儿园", "收起"), names(screen.listView));

        click(screen.ll_area);
        click(popupItem("朝阳区"));
        // Two rows: the one school in 朝阳区 and the trailing button row.
        assertTrue(waitFor(() -> screen.listView.getCount() == 2, 5000));
        assertEquals("朝阳区", screen.tv_area.getText().toString());
        View school = row(screen.listView, R.id.item_fh_tv_school_name, "阳光幼儿园");
        assertEquals("12.4km", text(school, R.id.item_fh_tv_school_distance));

        click(school.findViewById(R.id.item_fh_layout_click));
        // The extra carries the id as a string, the same form SchoolInfoActivityTest starts the
        // detail screen with.
        assertEquals("1", shadowOf(screen).getNextStartedActivity().getStringExtra("school_id"));
    }

    @Test
    public void moreAddsTheNextPage() {
        JsonArray schools = StubServer.db().getAsJsonArray("schools");
        // Twenty copies of the first seeded school raise the city's total to 23, more than the
        // first page holds: 198 sees 20 schools plus the button row.
        for (int i = 0; i < 20; i++) {
            JsonObject school = schools.get(0).getAsJsonObject().deepCopy();
            school.addProperty("id", String.valueOf(100 + i));
            school.addProperty("kindergarten_name", "新园" + i);
            schools.add(school);
        }
        chooseCity("北京市");
        SchoolsListActivity screen = open();
        assertEquals(21, screen.listView.getCount());
        assertEquals("查看更多", names(screen.listView).get(20));

        click(row(screen.listView, R.id.item_bt_get_more, "查看更多").findViewById(R.id.item_bt_get_more));
        // 24 rows are all 23 schools plus the 收起 row; the seeded three come first, so copies 16 to
        // 19 sit at positions 19 to 22.
        assertTrue(waitFor(() -> screen.listView.getCount() == 24, 5000));
        List<String> names = names(screen.listView);
        assertEquals(Arrays.asList("新园16", "新园17", "新园18", "新园19", "收起"), names.subList(19, 24));
    }

    @Test
    public void withoutAChosenCityTheScreenSaysItHasNoPlace() {
        SchoolsListActivity screen = open();
        assertEquals("尚无精确位置", ShadowToast.getTextOfLatestToast());
        assertEquals("", screen.tv_area.getText().toString());
    }
}
