/*
 * Tests of ConfirmOrderActivity, the order confirmation screen reached from the cart or from
 * buy-now. It shows the address, goods, amounts and an optional coupon, and its commit asks
 * StubServer for an order, which is appended to orders with status 0, drops the ordered cart lines
 * and opens a payment dialog. The tests start with four orders and two cart lines, so each
 * accepted submit makes five orders and each refusal leaves four. The helpers chain: fromCart adds
 * a cart line and selects all, loaded waits for the priced list, shown joins list and total text
 * for whole-screen checks, and submit returns the payment dialog.
 */
package com.symevia.kangbao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.symevia.kangbao.AppTestBase;
import com.symevia.kangbao.R;
import com.symevia.kangbao.adapter.ConfirmOrderListAdapter;
import com.symevia.kangbao.entity.Spec;
import com.symevia.kangbao.fragment.OrdersWaitPayFragment;
import com.symevia.kangbao.stub.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A 1600dp-tall screen lets the list lay out all its rows, which the text and isShown checks read.
 */
@Config(qualifiers = "h1600dp")
public class ConfirmOrderActivityTest extends AppTestBase {

    /** User 1, with 婴儿湿巾 x2 also in the cart, chooses all lines and goes to pay. */
    private static ConfirmOrderActivity fromCart() {
        logIn("13800000001", "abc123");
        // This adds a second cart line for user 1, two of spec 71, and the first test shows the
        // ordered lines leaving the cart while one line remains.
        JsonObject line = new JsonObject();
        line.addProperty("user_id", "1");
        line.addProperty("spec_id", "71");
        line.addProperty("num", 2);
        StubServer.db().getAsJsonArray("carts").add(line);
        ShoppingCartActivity cart = Robolectric.setupActivity(ShoppingCartActivity.class);
        // The cart loads asynchronously, and its list showing the added goods means the select-all
        // click will include them.
        assertTrue(waitFor(() -> shownText(cart.findViewById(R.id.list_shopping_cart)).contains("婴儿湿巾"), 5000));
        click(cart.findViewById(R.id.asc_cb_all));
        click(cart.findViewById(R.id.asc_bt_commit));
        return loaded(shadowOf(cart).getNextStartedActivity());
    }

    private static ConfirmOrderActivity loaded(Intent intent) {
        ConfirmOrderActivity a = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        // The freight row appears once the priced order has loaded, so the screen is then ready to
        // read or submit.
        assertTrue(waitFor(() -> shownText(a.findViewById(R.id.aco_lv_confirm_order)).contains("运费"), 5000));
        return a;
    }

    private static String shown(ConfirmOrderActivity a) {
        // Joining both views' text lets one string compare the whole visible order in the
        // bar-separated form the asserts use.
        return shownText(a.findViewById(R.id.aco_lv_confirm_order)) + shownText(a.findViewById(R.id.aco_tv_paid));
    }

    /** Submits the order; returns the payment dialog once it shows. */
    private static Dialog submit(ConfirmOrderActivity a) {
        click(a.findViewById(R.id.aco_bt_commit));
        // The dialog appears asynchronously after the submit, so it is polled for rather than read
        // at once.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        return ShadowDialog.getLatestDialog();
    }

    private static JsonArray orders() {
        return StubServer.db().getAsJsonArray("orders");
    }

    private static JsonObject lastOrder() {
        return orders().get(orders().size() - 1).getAsJsonObject();
    }

    @Test
    public void aCartOrderIsMadeAndWaitsForPayment() {
        ConfirmOrderActivity a = fromCart();
        // Goods cost 59.00 x1 + 29.90 x2 = 118.80, and with 10.00 freight and no coupon applied
        // the total is 128.80.
        assertEquals("王大宝|138****0001|北京市朝阳区建国路88号3号楼2单元501|共3件商品|共¥60.00优惠券,本单可抵扣¥23.76||"
                + "商品金额|+¥118.80|运费|+¥10.00|优惠券|-¥0.00|备注||¥128.80|", shown(a));
        click(a.findViewById(R.id.item_aco_ll_all));
        ProducesListActivity goods = Robolectric.buildActivity(ProducesListActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("共3件商品|商品清单|益智积木 100粒|100粒|单价：¥59.00|数量：1|婴儿湿巾 80抽x3包|80抽x3包|单价：¥29.90|数量：2|",
                shownText(goods.getWindow().getDecorView()));

        Dialog pay = submit(a);
        // Four orders existed before, so this submit made the fifth, with status 0 and priced at
        // the shown total.
        assertEquals(5, orders().size());
        assertEquals("0", lastOrder().get("status").getAsString());
        assertEquals(128.8, lastOrder().get("payment_price").getAsDouble(), 0.001);
        // The ordered lines left the cart, and only a spec 61 line stays.
        assertEquals("[{\"user_id\":\"1\",\"spec_id\":\"61\",\"num\":2}]", StubServer.db().get("carts").toString());
        click(pay.findViewById(R.id.vpsc_layout_wechat_click)); // no WeChat installed: nothing comes of it
        waitFor(() -> false, 1000);
        assertTrue(pay.isShowing());
        click(pay.findViewById(R.id.vpsc_layout_alipay_click)); // the Alipay stand-in: unpaid
        assertTrue(waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The unpaid answer closes the dialog with a failure toast, and the order stays waiting
        // for payment.
        assertFalse(pay.isShowing());

        // Page 1 of the pager is the wait-pay list, and its fragment is found through the fragment
        // manager and must begin with the new order's row.
        MyOrdersActivity my = Robolectric.setupActivity(MyOrdersActivity.class);
        ((ViewPager) my.findViewById(R.id.at_view_pager)).setCurrentItem(1);
        String unpaid = lastOrder().get("create_time").getAsString() + "|待付款|共3件商品，|需付款：¥128.80|";
        assertTrue(waitFor(() -> {
            for (Fragment f : my.getSupportFragmentManager().getFragments()) {
                if (f instanceof OrdersWaitPayFragment && shownText(f.getView()).startsWith(unpaid)) return true;
            }
            return false;
        }, 5000));
    }

    @Test
    public void buyNowOrdersTheChosenSpecAndAPaidAlipayClosesTheScreen() {
        logIn("13800000001", "abc123");
        ProduceInfoActivity info = ProduceInfoActivityTest.open("3");
        Dialog d = ProduceInfoActivityTest.chooseSpec(info, R.id.api_bt_buy, 0);
        click(d.findViewById(R.id.vas_bt_add_num));
        click(d.findViewById(R.id.vcp_bt_buy));
        ConfirmOrderActivity a = loaded(shadowOf(info).getNextStartedActivity());
        // The add-num click raised the quantity to 2, so 88.00 x2 + 10.00 freight = 186.00.
        assertTrue(shown(a).contains("|经典绘本套装 10册|10册|单价：¥88.00|数量：2|") && shown(a).endsWith("|¥186.00|"));

        cleartextBlocked();
        Dialog pay = submit(a);
        JsonObject line = lastOrder().getAsJsonArray("specs").get(0).getAsJsonObject();
        // The order line stores spec 31 with amount 2.
        assertEquals("31x2", line.get("spec_id").getAsString() + "x" + line.get("amount").getAsString());
        // Buy-now leaves the cart alone at its two existing lines.
        assertEquals(2, StubServer.db().getAsJsonArray("carts").size());
        PayTask.answerPaidForTest(true);
        // The finally resets the paid answer even if an assertion fails, because this class has no
        // After hook to do it.
        try {
            click(pay.findViewById(R.id.vpsc_layout_alipay_click));
            assertTrue(waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        } finally {
            PayTask.answerPaidForTest(false);
        }
        // A paid answer also finishes the confirmation screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void noAddressAsksToAddOne() {
        // A newly registered user has no address, so the screen shows the add-address row.
        StubServer.register("13900000021", "pass123", "新用户");
        logIn("13900000021", "pass123");
        ProduceInfoActivity info = ProduceInfoActivityTest.open("1");
        click(ProduceInfoActivityTest.chooseSpec(info, R.id.api_bt_buy, 0).findViewById(R.id.vcp_bt_buy));
        ConfirmOrderActivity a = loaded(shadowOf(info).getNextStartedActivity());
        assertTrue(a.findViewById(R.id.item_aco_tv_address_no).isShown());
        click(a.findViewById(R.id.item_aco_tv_address_no)); // 添加收货地址, then back out of it
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(AddAddressActivity.class.getName(), add.getComponent().getClassName());
        shadowOf(a).receiveResult(add, Activity.RESULT_CANCELED, null);
        // This is used only as a pause, letting any reload after the cancelled result settle
        // before the text is read.
        waitFor(() -> false, 1000);
        assertTrue(shown(a).startsWith("添加收货地址|"));
        click(a.findViewById(R.id.aco_bt_commit));
        // Submitting without an address toasts, and after a pause there are still only four
        // orders.
        assertEquals("请先添加收货地址", ShadowToast.getTextOfLatestToast());
        waitFor(() -> false, 500);
        assertEquals(4, orders().size());
    }

    @Test
    public void submitBeforeTheOrderHasLoadedDoesNothing() {
        logIn("13800000001", "abc123");
        // With the server unreachable the order never loads, so the commit button has nothing to
        // send.
        serverReachable(false);
        ConfirmOrderActivity a = Robolectric.setupActivity(ConfirmOrderActivity.class);
        waitFor(() -> false, 1000);
        click(a.findViewById(R.id.aco_bt_commit));
        assertFalse(a.isFinishing());
        assertEquals(4, orders().size());
    }

    @Test
    public void couponAndRemarkGoIntoTheOrder() {
        ConfirmOrderActivity a = fromCart();
        click(a.findViewById(R.id.item_aco_sw_coupon));
        // Switching the coupon on takes the 23.76 shown as available: 128.80 - 23.76 = 105.04.
        assertTrue(waitFor(() -> shown(a).endsWith("|优惠券|-¥23.76|备注||¥105.04|"), 2000));
        ((EditText) a.findViewById(R.id.item_aco_et_remark)).setText("周末送货");
        submit(a);
        // Coupon, reduced price and remark all travel with the submit.
        assertEquals(23.76, lastOrder().get("coupon").getAsDouble(), 0.001);
        assertEquals(105.04, lastOrder().get("payment_price").getAsDouble(), 0.001);
        assertEquals("周末送货", lastOrder().get("remark").getAsString());
    }

    @Test
    public void aRefusedOrderShowsTheServersMessage() {
        ConfirmOrderActivity a = fromCart();
        ProduceInfoActivityTest.stock(1, 0, 0); // 益智积木 100粒 just sold out
        click(a.findViewById(R.id.aco_bt_commit));
        // The server's out-of-stock message is toasted, no order is made, and the cart keeps all
        // three lines.
        assertTrue(waitFor(() -> "益智积木 100粒库存不足".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(4, orders().size());
        assertEquals(3, StubServer.db().getAsJsonArray("carts").size());
    }

    @Test
    public void theGoodsRowShownAgainForFourGoodsShowsFourImages() {
        ConfirmOrderActivity a = fromCart(); // 两种商品
        ListView list = a.findViewById(R.id.aco_lv_confirm_order);
        // With two goods the third image is hidden, and after the row grows to four both the third
        // and fourth must show.
        assertFalse(a.findViewById(R.id.item_aco_iv_image3).isShown());
        // Item 1 of the adapter's data is the goods row, and its spec list holds two entries at
        // this point.
        List<Spec> specs = ((ConfirmOrderListAdapter) list.getAdapter()).getData().get(1).getSpecList();
        specs.addAll(new ArrayList<>(specs)); // 同一行改为四种商品
        ((ConfirmOrderListAdapter) list.getAdapter()).notifyDataSetChanged();
        // populateItems makes the ListView lay out its rows again, so the image views reflect the
        // grown row.
        shadowOf(list).populateItems();
        assertTrue(a.findViewById(R.id.item_aco_iv_image3).isShown());
        assertTrue(a.findViewById(R.id.item_aco_iv_image4).isShown());
    }
}
