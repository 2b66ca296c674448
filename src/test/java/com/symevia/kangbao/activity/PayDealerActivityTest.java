/*
 * Tests buying dealer status through PayDealerActivity and checks the orders StubServer records in
 * its dealer_orders array. One test starts the whole app, reaches the dealer entry from the My tab
 * and pays by Alipay. It then marks the order paid on StubServer and returns to the app to see the
 * My tab change. The other test pays by WeChat and then by card on fresh screens, to show which
 * choices create orders. payWith is the step they share.
 */
package com.symevia.kangbao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.JsonArray;
import com.symevia.kangbao.AppTestBase;
import com.symevia.kangbao.R;
import com.symevia.kangbao.fragment.MyFragment;
import com.symevia.kangbao.stub.StubServer;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PayDealerActivityTest extends AppTestBase {

    private ActivityController<StartActivity> app;
    private View my;

    /** Starts the app and opens the My tab, once it shows the user's nick name. */
    private void openMyTab(String nick) {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        app = Robolectric.buildActivity(StartActivity.class).setup();
        click(app.get().findViewById(R.id.am_my));
        // The My fragment's view may not exist right after the click, so each poll looks it up
        // again until its text holds the nick name.
        assertTrue(waitFor(() -> {
            for (Fragment f : app.get().getSupportFragmentManager().getFragments()) {
                if (f instanceof MyFragment) my = f.getView();
            }
            return my != null && shownText(my).contains(nick);
        }, 5000));
    }

    /** Chooses a way to pay, confirms, waits out the agreement's countdown and agrees. */
    private static void payWith(PayDealerActivity pay, int way) {
        click(pay.findViewById(way));
        click(pay.findViewById(R.id.apd_bt_commit));
        Dialog agree = ShadowDialog.getLatestDialog();
        // Seven virtual seconds let the agree button's countdown end; the check then finds only 同意
        // in its shown text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals("同意", shownText(agree.findViewById(R.id.vad_bt_agree)).replace("|", ""));
        click(agree.findViewById(R.id.vad_bt_agree));
    }

    private static JsonArray dealerOrders() {
        return StubServer.db().getAsJsonArray("dealer_orders");
    }

    @Test
    public void aPaidDealerOrderMakesTheUserADealer() {
        logIn("13800000001", "abc123");
        openMyTab("小宝妈妈");
        assertTrue(shownText(my).contains("|成为经销商|"));
        click(my.findViewById(R.id.fm_tr_dealer));
        // The app's activity is paused and stopped, as the dealer screen it started comes to the
        // front, so that it can be restarted afterwards.
        app.pause().stop();
        ActivityController<PayDealerActivity> pay = Robolectric.buildActivity(PayDealerActivity.class,
                shadowOf(app.get()).getNextStartedActivity()).setup();

        payWith(pay.get(), R.id.vpsc_layout_alipay_click);
        assertTrue(waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000)); // 支付宝: 未支付
        assertEquals(1, dealerOrders().size());
        // pay_type 1 is recorded for Alipay, and 2 for WeChat in the other test.
        assertEquals("1", dealerOrders().get(0).getAsJsonObject().get("pay_type").getAsString());
        // The Alipay answer was a failure, so the order becomes paid only through this notice to
        // StubServer.
        assertTrue(StubServer.paid(dealerOrders().get(0).getAsJsonObject().get("order_no").getAsString())); // 支付通知

        pay.pause().stop().destroy();
        // Restarting and resuming the app's activity brings the My tab back, and it should then
        // show 已是经销商 and the dealer icon.
        app.restart().resume();
        assertTrue(waitFor(() -> shownText(my).contains("|已是经销商|"), 5000));
        assertTrue(my.findViewById(R.id.fm_iv_dealer).isShown());
    }

    @Test
    public void weChatMakesTheOrderAndTheCardIsNotOpenYet() {
        logIn("13800000001", "abc123");
        PayDealerActivity pay = Robolectric.setupActivity(PayDealerActivity.class);
        payWith(pay, R.id.vpsc_layout_wechat_click); // 没有安装微信: 下单后没有结果
        assertTrue(waitFor(() -> dealerOrders().size() == 1, 5000));
        assertEquals("2", dealerOrders().get(0).getAsJsonObject().get("pay_type").getAsString());

        payWith(Robolectric.setupActivity(PayDealerActivity.class), R.id.vpsc_layout_card_click);
        assertEquals("该功能即将开放，敬请期待", ShadowToast.getTextOfLatestToast());
        // Lets half a second pass, so an order the card choice might place late would be counted
        // below.
        waitFor(() -> false, 500);
        // Only the WeChat order exists, so the card choice placed none.
        assertEquals(1, dealerOrders().size());
    }
}
