package com.symevia.kangbao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.LoginActivity;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.stub.StubServer;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 测试基类: 在本 JVM 中启动一次替身服务器 (stubs/server, 代理设置指向它), 每个测试前恢复其种子数据;
 * waitFor 让暂停的主线程 Looper 运行, 直到 xUtils 的回调执行完 (条件成立) 或超时;
 * click 点击一个 View, 与上一次点击相隔 300 ms 以上 (xUtils 的 @Event 忽略 300 ms 内的第二次点击, 跨测试也算)。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static int serverPort;

    private static long lastClick;

    @BeforeClass
    public static void startServer() {
        serverPort = StubServer.start();
    }

    @Before
    public void resetServer() {
        StubServer.reset();
    }

    /** Clicks the view once xUtils will take the click: at least 300 ms after the previous click() (in any test). */
    public static void click(View view) {
        long wait = lastClick + 320 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        view.performClick();
        lastClick = System.currentTimeMillis();
    }

    /** Logs in as the app does: LoginActivity with phone and password, until AppContext holds the user. */
    public static void logIn(String phone, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.al_et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.al_et_password)).setText(password);
        click(login.findViewById(R.id.al_bt_commit));
        if (!waitFor(() -> !AppContext.getUser_2().getUserID().equals(""), 5000)) {
            throw new AssertionError("login failed: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Idles the main looper until the condition holds or ms have passed; returns whether it holds. */
    public static boolean waitFor(BooleanSupplier condition, long ms) {
        long end = System.nanoTime() + ms * 1_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.nanoTime() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** The texts of the shown TextViews under root, depth first, each followed by "|": what the screen shows there. */
    public static String shownText(View root) {
        StringBuilder b = new StringBuilder();
        collectText(root, b);
        return b.toString();
    }

    private static void collectText(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectText(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }
}
