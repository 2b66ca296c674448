/*
 * Checks the search screen with 北京市 as the chosen city: keyword search over schools and trainings,
 * the district popup, the case with no city, and a server that cannot be reached. inBeijing()
 * builds the screen before each test, so a test needing another setup, like the no-city one,
 * builds a second activity itself; searchFor() types the keyword, taps the text button and waits
 * for the wait dialog to close before laying out the rows.
 */
package com.symevia.kangbao.activity;

import static com.symevia.kangbao.activity.LocationActivityTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symevia.kangbao.AppTestBase;
import com.symevia.kangbao.R;
import com.symevia.kangbao.context.AppContext;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 搜索 (Home.search type 0): 关键字、地区, 在所选城市中找幼儿园和培训机构。 */
public class SearchListActivityTest extends AppTestBase {

    private ActivityController<SearchListActivity> screen;
    private SearchListActivity search;
    private ListView found;

    @Before
    public void inBeijing() {
        AppContext.chooseCity = "北京市";
        // Resets any fix left by an earlier test, so only the city shapes the results.
        AppContext.latitude = 0;
        AppContext.longitude = 0;
        screen = Robolectric.buildActivity(SearchListActivity.class).setup();
        search = screen.get();
        found = search.findViewById(R.id.as_lv_search_all);
    }

    @Test
    public void keywordFindsSchoolsAndTrainingsOfTheChosenCity() {
        assertEquals("全部地区", ((TextView) search.findViewById(R.id.as_tv_area)).getText().toString());
        cleartextBlocked();
        searchFor("海淀");
        // The fourth row is the 收起 button, which these names leave out; the results mix
        // kindergartens and trainings.
        assertEquals(Arrays.asList("海淀实验幼儿园", "七彩美术工作室", "健将体育俱乐部"), names(found));
        assertEquals("收起", ((Button) found.getChildAt(3).findViewById(R.id.item_bt_get_more)).getText().toString());

        click(found.getChildAt(0).findViewById(R.id.item_fh_layout_click));
        // A school row starts SchoolInfoActivity with school_id and a training row starts
        // TrainingInfoActivity with train_id, so the row type picks both the target and the extra
        // key.
        Intent school = shadowOf(search).getNextStartedActivity();
        assertEquals(SchoolInfoActivity.class.getName(), school.getComponent().getClassName());
        assertEquals("2", school.getStringExtra("school_id"));
        click(found.getChildAt(2).findViewById(R.id.item_fh_layout_click));
        Intent training = shadowOf(search).getNextStartedActivity();
        assertEquals(TrainingInfoActivity.class.getName(), training.getComponent().getClassName());
        assertEquals("4", training.getStringExtra("train_id"));
    }

    @Test
    public void withNoCityChosenTheScreenAsksForALocationAndStaysUsable() {
        AppContext.chooseCity = null;
        SearchListActivity noCity = Robolectric.buildActivity(SearchListActivity.class).setup().get();
        assertEquals("尚无精确位置", ShadowToast.getTextOfLatestToast());
        assertFalse(noCity.isFinishing());
    }

    @Test
    public void areaChosenInThePopupNarrowsTheSearch() {
        click(search.findViewById(R.id.as_ll_area));
        PopupWindow popup = shadowOf(search.getApplication()).getLatestPopupWindow();
        ListView areas = popup.getContentView().findViewById(R.id.vp_listview);
        shadowOf(areas).populateItems();
        // Position 3 of the popup list is 朝阳区, checked just below before it is clicked.
        TextView chaoyang = areas.getChildAt(3).findViewById(R.id.item_vp_tv_area);
        assertEquals("朝阳区", chaoyang.getText().toString());
        click(chaoyang);
        // Three rows: two results and the button row.
        assertTrue(waitFor(() -> found.getCount() == 3, 5000));
        shadowOf(found).populateItems();
        assertEquals(Arrays.asList("阳光幼儿园", "小天鹅舞蹈培训"), names(found));
        assertEquals("朝阳区", ((TextView) search.findViewById(R.id.as_tv_area)).getText().toString());
        screen.pause().stop().destroy();
    }

    @Test
    public void unreachableServerClosesTheWaitDialogAndKeepsTheList() {
        searchFor("海淀");
        serverReachable(false);
        // The icon button repeats the search; with the server unreachable the wait dialog must
        // still close, within a longer bound than usual.
        click(search.findViewById(R.id.vtb_iv_right));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
        // Still the four rows of the earlier 海淀 search, so a failed request leaves the old results
        // in place.
        assertEquals(4, found.getCount());
    }

    private void searchFor(String keyword) {
        ((TextView) search.findViewById(R.id.vtb_et_search)).setText(keyword);
        click(search.findViewById(R.id.vtb_tv_right)); // 图标旁的文字「搜索」
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
        // Runs after the dialog closes, so the rows laid out here are the new results that tests
        // then read with getChildAt.
        shadowOf(found).populateItems();
    }
}
