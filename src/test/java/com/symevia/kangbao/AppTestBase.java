package com.symevia.kangbao;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.LocationActivity;
import com.symevia.kangbao.activity.LoginActivity;
import com.symevia.kangbao.activity.StartActivity;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.stub.StubServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * 测试基类: 在本 JVM 中启动一次替身服务器 (stubs/server, 代理设置指向它), 每个测试前恢复其种子数据;
 * waitFor 让暂停的主线程 Looper 运行, 直到 xUtils 的回调执行完 (条件成立) 或超时;
 * click 点击一个 View, 与上一次点击相隔 300 ms 以上 (xUtils 的 @Event 忽略 300 ms 内的第二次点击, 跨测试也算)。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static int serverPort;

    /**
     * This field is static so the click gap also holds between tests in the same JVM.
     */
    private static long lastClick;

    @BeforeClass
    public static void startServer() {
        serverPort = StubServer.start();
    }

    @Before
    public void resetServer() {
        // Every test starts from seed data and a reachable server, whatever the previous test
        // changed.
        StubServer.reset();
        serverReachable(true);
    }

    /** Points the proxy settings at the stand-in, or at a closed port so that every request fails to connect. */
    public static void serverReachable(boolean reachable) {
        int port = serverPort;
        if (!reachable) {
            // Binding port 0 and closing the socket gives a port that is now closed, so
            // connections to it are refused.
            try (ServerSocket closed = new ServerSocket(0)) {
                port = closed.getLocalPort();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Only the port properties are changed here.
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyPort", String.valueOf(port));
    }

    /** Leaves only https:// reaching the stand-in: from now on every cleartext http:// request fails to connect. */
    public static void cleartextBlocked() {
        // The server port is saved before serverReachable(false) rewrites both properties, and
        // then only https gets it back.
        int https = serverPort;
        serverReachable(false);
        System.setProperty("https.proxyPort", String.valueOf(https));
    }

    /** Clicks the view once xUtils will take the click: at least 300 ms after the previous click() (in any test). */
    public static void click(View view) {
        // 320 ms leaves a 20 ms margin over the 300 ms window. For example, with lastClick at 1000
        // and the time now 1100, the wait is 220 ms.
        long wait = lastClick + 320 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        view.performClick();
        // The time is taken after the click, so the next gap counts from when this one finished.
        lastClick = System.currentTimeMillis();
    }

    /** Logs in as the app does: LoginActivity with phone and password, until AppContext holds the user. */
    public static void logIn(String phone, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.al_et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.al_et_password)).setText(password);
        click(login.findViewById(R.id.al_bt_commit));
        // An empty user id means nobody is logged in. On timeout, the latest toast is included in
        // the error to show the reason.
        if (!waitFor(() -> !AppContext.getCurrentUser().getUserID().equals(""), 5000)) {
            throw new AssertionError("login failed: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The texts that a view tree shows (visible TextViews, depth first). */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, because its children are never
        // visited.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Chooses the city as the app does: LocationActivity lists the opened cities (Home.opencity), the user taps one. */
    public static void chooseCity(String city) {
        LocationActivity location = Robolectric.setupActivity(LocationActivity.class);
        ListView cities = location.findViewById(R.id.al_lv_city);
        if (!waitFor(() -> cities.getCount() > 0, 5000)) {
            throw new AssertionError("no opened cities");
        }
        for (int i = 0; i < cities.getCount(); i++) {
            // Every matching row is clicked. The check afterwards reads AppContext.chooseCity, not
            // the list.
            if (city.equals(cities.getItemAtPosition(i))) {
                cities.performItemClick(null, i, i);
            }
        }
        if (!city.equals(AppContext.chooseCity)) {
            throw new AssertionError("city not offered: " + city);
        }
    }

    /** Idles the main looper until the condition holds or ms have passed; returns whether it holds. */
    public static boolean waitFor(BooleanSupplier condition, long ms) {
        // nanoTime sets the deadline because it does not move with wall-clock changes.
        long end = System.nanoTime() + ms * 1_000_000L;
        while (true) {
            // The paused main looper runs queued posts, including xUtils callbacks, only when
            // idled.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The condition is checked before the deadline, so at least one check happens even
            // when ms is 0.
            if (System.nanoTime() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the wait counts as failed.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Starts the app (StartActivity, location granted for the home tab) and taps the My tab; returns its controller. */
    public static ActivityController<StartActivity> openMyTab() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        click(start.get().findViewById(R.id.am_my));
        // Idling runs the tab switch posted by the click before the caller reads any views.
        shadowOf(Looper.getMainLooper()).idle();
        return start;
    }

    /** The texts that a view tree shows, each followed by "|". */
    public static String shownText(View root) {
        StringBuilder b = new StringBuilder();
        for (String text : visibleTexts(root)) {
            b.append(text).append('|');
        }
        return b.toString();
    }
}
