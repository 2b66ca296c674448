/*
 * Exercises the training list screen with 北京市 chosen: the unfiltered first page, the type filter
 * from the popup, the training detail and its class screen, and paging under a filter. open()
 * picks the city and keeps the controller, and leave() destroys it and resets AppContext's city
 * and fix, because the screen's filter position and those fields are static.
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

public class TrainingsListActivityTest extends AppTestBase {

    private ActivityController<TrainingsListActivity> controller;

    /** Leaves the screen (its filter position is static until then) and forgets the city and the fix. */
    @After
    public void leave() {
        if (controller != null) {
            controller.destroy();
        }
        AppContext.chooseCity = null;
        AppContext.myCity = null;
        AppContext.latitude = 0;
        AppContext.longitude = 0;
    }

    /** The screen as the home page's training button starts it (a plain intent), once Home.search answered. */
    private TrainingsListActivity open() {
        chooseCity("北京市");
        controller = Robolectric.buildActivity(TrainingsListActivity.class).setup();
        TrainingsListActivity screen = controller.get();
        // The list fills after the search request answers, so open() waits for its first row.
        assertTrue(waitFor(() -> screen.listView.getCount() > 0, 5000));
        return screen;
    }

    @Test
    public void filtersByTypeAndOpensATrainingAndItsClass() {
        TrainingsListActivity screen = open();
        assertEquals(Arrays.asList("小天鹅舞蹈培训", "七彩美术工作室", "爱乐音乐学校", "健将体育俱乐部", "收起"), names(screen.listView));

        click(screen.ll_type);
        click(popupItem("美术"));
        // Two rows: the one 美术 training and the button row.
        assertTrue(waitFor(() -> screen.listView.getCount() == 2, 5000));
        assertEquals("美术", screen.tv_type.getText().toString());
        click(row(screen.listView, R.id.item_fh_tv_school_name, "七彩美术工作室").findViewById(R.id.item_fh_layout_click));

        TrainingInfoActivity training = Robolectric.buildActivity(TrainingInfoActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // Four rows for this training: its info at 0 and the class at 2.
        assertTrue(waitFor(() -> training.listView.getAdapter().getItemCount() == 4, 5000));
        assertEquals("七彩美术工作室", text(row(training.listView, 0), R.id.item_asi_tv_school_name));
        View klass = row(training.listView, 2);
        assertEquals("创意美术班", text(klass, R.id.item_asi_tv_class_name));

        click(klass.findViewById(R.id.item_asi_layout_click));
        TrainingClassInfoActivity classInfo = Robolectric.buildActivity(TrainingClassInfoActivity.class,
                shadowOf(training).getNextStartedActivity()).setup().get();
        // Price and teacher lines come formatted by the class screen from the stub's class data.
        assertEquals("¥1600.00/期", classInfo.tv_class_price.getText().toString());
        assertEquals("授课老师：高老师", classInfo.tv_teacher.getText().toString());
    }

    @Test
    public void moreKeepsTheTypeFilter() {
        JsonArray trainings = StubServer.db().getAsJsonArray("trainings");
        for (int i = 0; i < 20; i++) {              // 20 more dance schools, nearer than the seeded ones
            JsonObject training = trainings.get(0).getAsJsonObject().deepCopy();
            training.addProperty("id", String.valueOf(100 + i));
            training.addProperty("training_name", "舞蹈班" + i);
            // The copies sit at the fix itself, so they sort ahead of the seeded dance school.
            training.addProperty("lat", 39.80);
            training.addProperty("lon", 116.40);
            trainings.add(training);
        }
        AppContext.latitude = 39.80; // the fix
        AppContext.longitude = 116.40;
        TrainingsListActivity screen = open();
        click(screen.ll_type);
        click(popupItem("舞蹈"));
        assertTrue(waitFor(() -> screen.tv_type.getText().toString().equals("舞蹈")
                && names(screen.listView).get(0).equals("舞蹈班0"), 5000));

        click(row(screen.listView, R.id.item_bt_get_more, "查看更多").findViewById(R.id.item_bt_get_more));
        // A filtered first page of 20 plus the button is 21 rows, so more than 21 means the second
        // page arrived.
        assertTrue(waitFor(() -> screen.listView.getCount() > 21, 5000));
        List<String> names = names(screen.listView);
        // 21 dance trainings: copies 0 to 19 fill positions 0 to 19, the seeded one follows, then
        // 收起; had the filter been lost, other types would appear here.
        assertEquals(Arrays.asList("舞蹈班19", "小天鹅舞蹈培训", "收起"), names.subList(19, names.size()));
    }
}
