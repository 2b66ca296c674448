/*
 * Checks the coupon screen for the seed user, reached from the My tab or opened directly, whose
 * list shows a balance row, a record header and then the records newest first. Tapping the header
 * opens the record screen, whose two tabs split gains from spending. One test places a
 * shopping-cart order with the coupon switched on and follows the deduction into the stub server's
 * data and back into the coupon list. Another shows a new user with no coupons.
 */
package com.symevia.kangbao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.stub.StubServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 我的优惠券: the seed user's balance (60) and record (+50, +20 gained, -10 spent). */
public class MyCouponActivityTest extends MyListsTestBase {

    /**
     * Each record row reads amount, title, reason and date joined by "|", matching how rows joins
     * a row's texts.
     */
    static final String SPENT = "-10.00|购物抵扣|订单M20240301100000003使用|2024-03-01";
    static final String INVITED = "20.00|邀请好友|邀请好友注册奖励|2024-02-10";
    static final String REGISTERED = "50.00|注册赠送|新用户注册赠送优惠券|2024-01-05";

    @Test
    public void myTabShowsTheBalanceAndTheRecord() {
        MyCouponActivity screen = fromMyTab(R.id.fm_tr_coupon, MyCouponActivity.class);
        // The balance ¥60.00 equals 50.00 + 20.00 - 10.00 from the three records below the header.
        assertRows(screen.findViewById(R.id.coupon_listView), "可用优惠券|¥60.00", "优惠券记录", SPENT, INVITED, REGISTERED);
    }

    @Test
    public void theRecordScreenSplitsGainedAndSpent() {
        logIn(PHONE, PASSWORD);
        MyCouponActivity coupons = Robolectric.setupActivity(MyCouponActivity.class);
        ListView list = coupons.findViewById(R.id.coupon_listView);
        assertRows(list, "可用优惠券|¥60.00", "优惠券记录", SPENT, INVITED, REGISTERED);
        // Row 1 is the record header; its more button opens the record screen.
        click(row(list, 1).findViewById(R.id.item_amc_rl_more));
        CouponRecordActivity record = opened(coupons, CouponRecordActivity.class);
        // The first tab lists only the two gains; selecting tab 1 shows the one spending record.
        assertRows(record.findViewById(R.id.frr_lv_coupon), INVITED, REGISTERED);
        selectTab(record.findViewById(R.id.at_tab_layout), 1);
        assertRows(record.findViewById(R.id.fur_lv_coupon), SPENT);
    }

    @Test
    public void anOrderUsingTheCouponSpendsIt() {
        logIn(PHONE, PASSWORD);
        ShoppingCartActivity cart = Robolectric.setupActivity(ShoppingCartActivity.class);
        ListView lines = cart.findViewById(R.id.list_shopping_cart);
        assertTrue(waitFor(() -> lines.getAdapter().getCount() > 1, 5000));
        click(row(lines, 0).findViewById(R.id.item_asc_cb_choose));   // 益智积木 100粒, ¥59.00
        click(cart.findViewById(R.id.asc_bt_commit));
        ConfirmOrderActivity confirm = opened(cart, ConfirmOrderActivity.class);
        ListView orderRows = confirm.findViewById(R.id.aco_lv_confirm_order);
        // The confirm screen's list has four rows once loaded, and row 2 is the coupon row.
        assertTrue(waitFor(() -> orderRows.getAdapter().getCount() == 4, 5000));
        // 20% of the ¥59.00 goods gives ¥11.80, well under the ¥60.00 balance.
        assertEquals("共¥60.00优惠券,本单可抵扣¥11.80|", rows(orderRows).get(2));   // at most 20% of the goods
        click(confirm.findViewById(R.id.item_aco_sw_coupon));
        // ¥57.20 paid plus the ¥11.80 deduction makes ¥69.00 before the coupon, although the
        // chosen goods cost ¥59.00.
        assertEquals("¥57.20|", shown(confirm, R.id.aco_tv_paid));
        click(confirm.findViewById(R.id.aco_bt_commit));

        JsonArray record = StubServer.db().getAsJsonArray("shop_score");
        // The three seed records plus the new deduction make four, so index 3 is the new one.
        assertTrue(waitFor(() -> record.size() == 4, 5000));
        JsonObject spent = record.get(3).getAsJsonObject();
        assertEquals("-11.80", spent.get("score").getAsString());
        // Index 4 is the order just placed, after the four seeded orders.
        JsonObject order = StubServer.db().getAsJsonArray("orders").get(4).getAsJsonObject();
        assertEquals("订单" + order.get("order_code").getAsString() + "使用", spent.get("reason").getAsString());
        assertEquals(57.2, order.get("payment_price").getAsDouble(), 0.001);

        MyCouponActivity coupons = Robolectric.setupActivity(MyCouponActivity.class);
        ListView list = coupons.findViewById(R.id.coupon_listView);
        // Six rows are the balance, the header and four records; the wait is not asserted, and the
        // next lines check the content.
        waitFor(() -> list.getAdapter().getCount() == 6, 5000);
        // 60.00 - 11.80 leaves ¥48.20.
        assertEquals("可用优惠券|¥48.20", rows(list).get(0));
        // The new deduction is the first record under the header, at index 2.
        assertTrue(rows(list).get(2).startsWith("-11.80|购物抵扣|订单" + order.get("order_code").getAsString()));
    }

    @Test
    public void aUserWithoutCouponsSeesNoneAndEmptyRecords() {
        StubServer.register("13900000016", "pass16", "新用户");
        logIn("13900000016", "pass16");
        MyCouponActivity coupons = Robolectric.setupActivity(MyCouponActivity.class);
        // With no records, only the balance row at ¥0.00 and the header remain.
        assertRows(coupons.findViewById(R.id.coupon_listView), "可用优惠券|¥0.00", "优惠券记录");
        CouponRecordActivity record = Robolectric.setupActivity(CouponRecordActivity.class);
        // Both record lists show the placeholder row; the spending list is checked without
        // selecting its tab.
        assertRows(record.findViewById(R.id.frr_lv_coupon), "暂无记录");
        assertRows(record.findViewById(R.id.fur_lv_coupon), "暂无记录");
    }
}
