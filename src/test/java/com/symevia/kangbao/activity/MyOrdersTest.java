/*
 * Exercises the orders screen for the seed user, logged in before each test, across its five tabs
 * of all, waiting payment, waiting sending, waiting receipt and done. Each test opens the screen,
 * selects a tab through tab(), which polls until the list rows read as "status@HH:mm", presses a
 * labelled button in a row, and checks the toast, the refreshed rows and the order's fields in the
 * stub server's data. Several tests first edit an order's status in that data to set up a case.
 * Other tests open the order detail, the return form and the logistics screen from a row and hand
 * results back to the list by hand.
 */
package com.symevia.kangbao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.symevia.kangbao.AppTestBase;
import com.symevia.kangbao.R;
import com.symevia.kangbao.adapter.LogisticsInfoAdapter;
import com.symevia.kangbao.entity.Logistics;
import com.symevia.kangbao.stub.StubServer;
import com.symevia.kangbao.view.CustomToolBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 我的订单: 五个标签页的列表, 对订单的操作 (付款、取消、删除、提醒发货、确认收货), 退货, 物流。 */
public class MyOrdersTest extends AppTestBase {

    /**
     * Shared by open() and tab() so tests can pause and resume the same screen and look up views
     * on it.
     */
    private ActivityController<MyOrdersActivity> screen;

    @Before
    public void logInAsUser1() {
        logIn("13800000001", "abc123");
    }

    private MyOrdersActivity open() {
        // setup() runs create, start and resume, so the screen loads its first tab right away.
        screen = Robolectric.buildActivity(MyOrdersActivity.class).setup();
        return screen.get();
    }

    /** Clicks tab i and returns its list once its rows read "status@HH:mm" as expected ("空" for the empty row). */
    private ListView tab(int i, int listId, String... expected) {
        // Child 0 of a TabLayout holds the tab views, so its children are the tabs in order.
        TabLayout tabs = screen.get().findViewById(R.id.at_tab_layout);
        click(((ViewGroup) tabs.getChildAt(0)).getChildAt(i));
        // A one-element array lets the polling lambda store the list it finds; the list is looked
        // up again on each poll because it may not exist until the tab is shown.
        ListView[] list = new ListView[1];
        assertTrue(waitFor(() -> (list[0] = screen.get().findViewById(listId)) != null
                && rows(list[0]).equals(Arrays.asList(expected)), 5000));
        return list[0];
    }

    private static List<String> rows(ListView l) {
        shadowOf(l).populateItems();
        List<String> s = new ArrayList<>();
        for (int i = 0; i < l.getChildCount(); i++) {
            // A row without a status view is the empty-list placeholder and reads as "空".
            TextView status = l.getChildAt(i).findViewById(R.id.item_fo_tv_status);
            TextView date = l.getChildAt(i).findViewById(R.id.item_fo_tv_date);
            // Characters 11 to 15 of a "yyyy-MM-dd HH:mm..." date are the hour and minute, for
            // example "09:00".
            s.add(status == null ? "空" : status.getText() + "@" + date.getText().toString().substring(11, 16));
        }
        return s;
    }

    /** Clicks the visible view labelled label in the row (or screen) view. */
    private static void press(View parent, String label) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText collects views whose text contains label; the first match is clicked,
        // and none found throws IndexOutOfBoundsException.
        parent.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        click(found.get(0));
    }

    private static View row(ListView l, int i) {
        // populateItems lays out the list's rows so getChildAt returns them.
        shadowOf(l).populateItems();
        return l.getChildAt(i);
    }

    private static void confirmDialog() {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.vcd_bt_commit));
    }

    /**
     * Scans the stub server's orders by order_id and returns the stored object itself, so changes
     * to it change the server's data; null means the order is gone.
     */
    private static JsonObject order(String id) {
        for (JsonElement e : StubServer.db().getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("order_id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void tabsListTheOrdersByState() {
        open();
        // The all tab holds the four seeded orders, one per status, each alone in its own tab
        // below.
        tab(0, R.id.foa_lv_orders, "待付款@09:00", "交易成功@12:00", "待收货@11:00", "待发货@10:00");
        tab(1, R.id.fop_lv_orders, "待付款@09:00");
        tab(2, R.id.fos_lv_orders, "待发货@10:00");
        tab(3, R.id.for_lv_orders, "待收货@11:00");
        tab(4, R.id.fod_lv_orders, "交易成功@12:00");
    }

    @Test
    public void paidOrderLeavesWaitPayAndWaitsForSending() {
        open();
        ListView pay = tab(1, R.id.fop_lv_orders, "待付款@09:00");
        press(row(pay, 0), "立即付款");
        // Told to answer paid, the pay call reports success; finally resets it so later tests
        // start unpaid.
        PayTask.answerPaidForTest(true);
        try {
            click(ShadowDialog.getLatestDialog().findViewById(R.id.vpsc_layout_alipay_click));
            assertTrue(waitFor(() -> rows(pay).equals(Arrays.asList("空")), 5000));
        } finally {
            PayTask.answerPaidForTest(false);
        }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.paid("M20240302090000004"));          // Alipay's notice to the server
        // The paid order at 09:00 now waits for sending beside the 10:00 one.
        tab(2, R.id.fos_lv_orders, "待发货@09:00", "待发货@10:00");
    }

    @Test
    public void unpaidAnswerKeepsTheOrderWaiting() {
        open();
        ListView pay = tab(1, R.id.fop_lv_orders, "待付款@09:00");
        press(row(pay, 0), "立即付款");
        // No paid answer is set here, so the payment reports failure.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.vpsc_layout_alipay_click));

        assertTrue(waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(Arrays.asList("待付款@09:00"), rows(pay));
        // Status "0" is the unpaid state, unchanged.
        assertEquals("0", order("4").get("status").getAsString());
    }

    @Test
    public void payingFromTheAllTabAsksAlipay() {
        open();
        ListView all = tab(0, R.id.foa_lv_orders, "待付款@09:00", "交易成功@12:00", "待收货@11:00", "待发货@10:00");
        press(row(all, 0), "立即付款");
        cleartextBlocked();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.vpsc_layout_alipay_click));

        assertTrue(waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A failed payment leaves every row of the all tab as it was.
        assertEquals(Arrays.asList("待付款@09:00", "交易成功@12:00", "待收货@11:00", "待发货@10:00"), rows(all));
    }

    @Test
    public void cancelledOrderIsClosed() {
        open();
        ListView pay = tab(1, R.id.fop_lv_orders, "待付款@09:00");
        press(row(pay, 0), "取消订单");
        confirmDialog();

        assertTrue(waitFor(() -> rows(pay).equals(Arrays.asList("空")), 5000));
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        // Cancelling sets the stored status to "4", shown as closed in the all tab.
        assertEquals("4", order("4").get("status").getAsString());
        tab(0, R.id.foa_lv_orders, "交易关闭@09:00", "交易成功@12:00", "待收货@11:00", "待发货@10:00");
    }

    @Test
    public void remindSellerToSend() {
        open();
        press(row(tab(2, R.id.fos_lv_orders, "待发货@10:00"), 0), "提醒发货");

        assertTrue(waitFor(() -> "已提醒卖家发货".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The remind field of the waiting-to-send order becomes 1.
        assertEquals(1, order("1").get("remind").getAsInt());
    }

    @Test
    public void confirmingReceiptOfTheSecondRowConfirmsThatOrder() {
        // Order 1 at 10:00 now waits for receipt too, giving the tab two rows.
        order("1").addProperty("status", "2");                     // 两个待收货的订单
        open();
        ListView rec = tab(3, R.id.for_lv_orders, "待收货@11:00", "待收货@10:00");
        // Row 1 is the 10:00 order, so only order 1 should change.
        press(row(rec, 1), "确认收货");
        confirmDialog();

        assertTrue(waitFor(() -> rows(rec).equals(Arrays.asList("待收货@11:00")), 5000));
        assertEquals("3", order("1").get("status").getAsString());
        // Order 2 keeps status "2", proving the confirmation used the pressed row's order.
        assertEquals("2", order("2").get("status").getAsString());
        tab(4, R.id.fod_lv_orders, "交易成功@12:00", "交易成功@10:00");
    }

    @Test
    public void deletedOrderIsGone() {
        open();
        ListView done = tab(4, R.id.fod_lv_orders, "交易成功@12:00");
        press(row(done, 0), "删除订单");
        confirmDialog();

        assertTrue(waitFor(() -> rows(done).equals(Arrays.asList("空")), 5000));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Deleting removes order 3 from the server's data.
        assertNull(order("3"));
    }

    @Test
    public void orderCancelledFromItsDetailIsClosedInTheList() {
        MyOrdersActivity orders = open();
        ListView all = tab(0, R.id.foa_lv_orders, "待付款@09:00", "交易成功@12:00", "待收货@11:00", "待发货@10:00");
        click(row(all, 0).findViewById(R.id.item_fo_ll_goodsinfo));
        Intent toInfo = shadowOf(orders).getNextStartedActivity();
        // Pausing the list before the detail starts lets the later resume reload it.
        screen.pause();
        OrderInfoActivity info = Robolectric.buildActivity(OrderInfoActivity.class, toInfo).setup().get();
        assertTrue(waitFor(() -> info.listView.getCount() > 0, 5000));
        assertEquals("M20240302090000004", ((TextView) row(info.listView, 0).findViewById(R.id.item_aoi_tv_order_code)).getText());
        press(info.getWindow().getDecorView(), "取消订单");
        confirmDialog();

        assertTrue(waitFor(info::isFinishing, 5000));
        assertEquals("4", order("4").get("status").getAsString());
        // Robolectric does not pass results back by itself, so the detail's result is handed to
        // the list before resuming it.
        shadowOf(orders).receiveResult(toInfo, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        screen.resume();
        tab(0, R.id.foa_lv_orders, "交易关闭@09:00", "交易成功@12:00", "待收货@11:00", "待发货@10:00");
    }

    @Test
    public void orderPaidFromItsDetailGoesToAlipay() {
        MyOrdersActivity orders = open();
        click(row(tab(1, R.id.fop_lv_orders, "待付款@09:00"), 0).findViewById(R.id.item_fo_ll_goodsinfo));
        OrderInfoActivity info = Robolectric.buildActivity(OrderInfoActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(() -> info.listView.getCount() > 0, 5000));
        cleartextBlocked();
        // For an unpaid order this detail button opens the pay dialog, which may show after a
        // delay, hence the wait.
        click(info.findViewById(R.id.aoi_bt1));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.vpsc_layout_alipay_click));
        assertTrue(waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("0", order("4").get("status").getAsString());
    }

    @Test
    public void returnOfAReceivedOrderIsHeld() {
        // Status "3" moves order 2, with two goods, into the done tab.
        order("2").addProperty("status", "3");                     // 两件商品的订单已收货
        MyOrdersActivity orders = open();
        ListView done = tab(4, R.id.fod_lv_orders, "交易成功@12:00", "交易成功@11:00");
        press(row(done, 1), "申请退货");
        TableReturnGoodsActivity form = Robolectric.buildActivity(TableReturnGoodsActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        click(form.bt_commit);
        // An empty reason is refused with a toast and the form stays open.
        assertEquals("请输入退货原因", ShadowToast.getTextOfLatestToast());
        form.et_reason.setText("积木少了一袋");
        click(form.bt_commit);

        assertTrue(waitFor(form::isFinishing, 5000));
        assertEquals("退货申请已提交", ShadowToast.getTextOfLatestToast());
        JsonObject held = StubServer.db().getAsJsonArray("returns").get(0).getAsJsonObject();
        assertEquals("2", held.get("order_id").getAsString());
        assertEquals("积木少了一袋", held.get("reason").getAsString());
        // After the return is held the order's status becomes "5".
        assertEquals("5", order("2").get("status").getAsString());
    }

    @Test
    public void detailShowsTheDeliveryAndLogisticsListsItsSteps() {
        MyOrdersActivity orders = open();
        click(row(tab(3, R.id.for_lv_orders, "待收货@11:00"), 0).findViewById(R.id.item_fo_ll_goodsinfo));
        OrderInfoActivity info = Robolectric.buildActivity(OrderInfoActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        // Row 1 of the detail list holds the delivery's carrier and tracking number.
        assertTrue(waitFor(() -> info.listView.getCount() > 1, 5000));
        View delivery = row(info.listView, 1);
        assertEquals("顺丰速运", ((TextView) delivery.findViewById(R.id.item_aoi_tv_logistics_name)).getText().toString());
        assertEquals("SF1234567890", ((TextView) delivery.findViewById(R.id.item_aoi_tv_logistics_no)).getText().toString());

        LogisticsInfoActivity logistics = Robolectric.setupActivity(LogisticsInfoActivity.class);
        assertEquals(3, logistics.listview.getCount());
        // Of the three steps, the last row holds the earliest.
        assertEquals("您的订单已提交", ((TextView) row(logistics.listview, 2).findViewById(R.id.ac_tv_get_1)).getText().toString());
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void aLongTrackingListMarksOnlyTheLatestStepDone() {
        LogisticsInfoActivity logistics = Robolectric.setupActivity(LogisticsInfoActivity.class);
        List<Logistics> steps = new ArrayList<>();
        // Steps are added newest first, info numbered 7 down to 1.
        for (int i = 0; i < 7; i++) {
            Logistics step = new Logistics();
            step.setInfo("第" + (7 - i) + "站");
            step.setTime("2017-3-" + (20 - i));
            steps.add(step);
        }
        logistics.listview.setAdapter(new LogisticsInfoAdapter(steps));
        assertEquals("第7站", ((TextView) row(logistics.listview, 0).findViewById(R.id.ac_tv_get)).getText().toString());
        // Only the first row uses the layout with ac_tv_get; later rows show their info in
        // ac_tv_get_1.
        assertNull(row(logistics.listview, 6).findViewById(R.id.ac_tv_get)); // 不是已签收的那一行
        assertEquals("第1站", ((TextView) row(logistics.listview, 6).findViewById(R.id.ac_tv_get_1)).getText().toString());
    }

    @Test
    public void theToolbarOfALayoutTakesABackListenerBeforeAnyTitle() {
        LogisticsInfoActivity logistics = Robolectric.setupActivity(LogisticsInfoActivity.class);
        // A fresh copy of the layout is inflated, so the toolbar has had no title set before the
        // listener is attached.
        CustomToolBar bar = LayoutInflater.from(logistics).inflate(R.layout.activity_logistics_info, null)
                .findViewById(R.id.customToolBar);
        // A one-element array lets the click lambda record that it ran.
        boolean[] back = {false};
        bar.setIvBackOnClickLinster(v -> back[0] = true);
        click(bar.findViewById(R.id.vtb_iv_back));
        assertTrue(back[0]);
    }
}
