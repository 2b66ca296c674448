package com.symevia.kangbao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.symevia.kangbao.AppTestBase;
import com.symevia.kangbao.R;
import com.symevia.kangbao.stub.StubServer;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers for the My tab's list screens (fees, class tickets, coupons): rows as shown, tabs, pay dialog, pull. */
abstract class MyListsTestBase extends AppTestBase {

    static final String PHONE = "13800000001";
    static final String PASSWORD = "abc123";

    /** The seed user logs in, opens the My tab of the app's start and taps one of its rows; returns the screen it opens. */
    static <T extends Activity> T fromMyTab(int rowId, Class<T> screen) {
        // Location is granted before the start screen is built, so that screen has no cause to ask
        // for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        logIn(PHONE, PASSWORD);
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        click(start.findViewById(R.id.am_my));
        // The My tab's rows exist only once its content is added, so wait up to 5 s before
        // tapping.
        assertTrue(waitFor(() -> start.findViewById(rowId) != null, 5000));
        click(start.findViewById(rowId));
        return opened(start, screen);
    }

    /**
     * Static and shared by opened and returnResult. returnResult hands back to the screen opened
     * last, and the value carries over between tests.
     */
    static Intent lastIntent;

    /** Runs the screen `from` just started (permission requests skipped), with the intent it built. */
    static <T extends Activity> T opened(Activity from, Class<T> screen) {
        // Intents with no component are skipped. If none with a component remains, lastIntent is
        // null and the next line throws NullPointerException rather than failing the assert.
        do {
            lastIntent = shadowOf(from).getNextStartedActivity();
        } while (lastIntent != null && lastIntent.getComponent() == null);
        assertEquals(screen.getName(), lastIntent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, lastIntent).setup().get();
    }

    /** Hands the result the last opened screen finished with back to `from`. */
    static void returnResult(Activity from, Activity screen) {
        shadowOf(from).receiveResult(lastIntent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The texts of these views of the screen, joined by "|". */
    static String shown(Activity screen, int... ids) {
        // Every text ends in "|", so shown(a, b) gives "a|b|" with a trailing bar.
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(texts(screen.findViewById(id)));
        }
        return sb.toString();
    }

    /** The status of a stored order (null once deleted). */
    static String status(String collection, String key, String id) {
        // Returns the first entry whose key matches as a string, and null when none does. An entry
        // that lacks the key or "status" throws.
        for (JsonElement e : StubServer.db().getAsJsonArray(collection)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(id)) {
                return e.getAsJsonObject().get("status").getAsString();
            }
        }
        return null;
    }

    /** Each row's texts as shown, joined by "|". */
    static List<String> rows(ListView list) {
        shadowOf(list).populateItems();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // The trailing "|" is dropped from each row, so expected strings end without it.
            rows.add(texts(list.getChildAt(i)).replaceAll("\\|$", ""));
        }
        return rows;
    }

    /**
     * Depth-first in child order. Subclasses of TextView count as text, and children are included
     * whatever their visibility. A view that is neither a TextView nor a group yields "".
     */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Waits until the list shows these rows. */
    static void assertRows(ListView list, String... expected) {
        // The waitFor result is ignored so that, on timeout, assertEquals reports the rows
        // actually shown.
        waitFor(() -> rows(list).equals(Arrays.asList(expected)), 5000);
        assertEquals(Arrays.asList(expected), rows(list));
    }

    static View row(ListView list, int position) {
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    static void selectTab(TabLayout tabs, int position) {
        // The TabLayout's first child is the strip holding the tab views, and position indexes
        // into it.
        click(((ViewGroup) tabs.getChildAt(0)).getChildAt(position));
    }

    static View inDialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** Taps Alipay in the pay dialog, the Alipay stand-in answering paid or not; returns the app's toast. */
    static String alipay(boolean paid) {
        // Cleared first so an earlier toast is not mistaken for this payment's answer.
        ShadowToast.reset();
        PayTask.answerPaidForTest(paid);
        try {
            click(inDialog(R.id.vpsc_layout_alipay_click));
            assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
            return ShadowToast.getTextOfLatestToast();
        } finally {
            // Reset in finally so later taps see "not paid" even when an assert fails.
            PayTask.answerPaidForTest(false);
        }
    }

    /** Drags the pull-to-refresh layout down and lets go. */
    static void pull(View layout) {
        // One gesture that shares downTime t: down at y=10, moves to 300 and 400, up at 400, 20 ms
        // apart, for a 390 px drag at x=100.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {10, 300, 400, 400};
        for (int i = 0; i < actions.length; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], 100, ys[i], 0));
        }
    }
}
