/*
 * Checks the fee screen for the seed user, whose waiting list holds an insurance and a class
 * sign-up and whose paid tab holds one of each. open() logs in, sets up the screen, keeps its two
 * lists and waits for the waiting rows. Tests pay fees through the helpers' Alipay dialog from the
 * list and from each fee's detail screen, cancel or delete fees through the confirm dialog, and
 * check that the lists and the stub server's data follow. Results from detail screens are handed
 * back to the list with returnResult, which then reloads.
 */
package com.symevia.kangbao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.symevia.kangbao.R;
import com.symevia.kangbao.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 待付款: the seed user's class sign-ups and insurances, waiting (class 1, insurance 1) and paid (class 2, insurance 2). */
public class MyPaymentActivityTest extends MyListsTestBase {

    /**
     * Waiting rows end with the pay button's text and paid rows start with the delete button's, as
     * the rows helper joins every text of a row.
     */
    static final String CLASS_WAITING = "阳光幼儿园|小班,伙食费|¥3600.00|去支付";
    static final String INSURANCE_WAITING = "学生平安险|¥100.00|去支付";
    static final String CLASS_PAID = "删除|海淀实验幼儿园|大班|¥3500.00";
    static final String INSURANCE_PAID = "删除|儿童意外险|¥150.00";

    MyPaymentActivity screen;
    ListView waiting;
    ListView paid;

    void open() {
        logIn(PHONE, PASSWORD);
        screen = Robolectric.setupActivity(MyPaymentActivity.class);
        waiting = screen.findViewById(R.id.ffwp_lv_payment);
        paid = screen.findViewById(R.id.ffp_lv_payment);
        // The insurance row comes first, so row 1 is the class fee.
        assertRows(waiting, INSURANCE_WAITING, CLASS_WAITING);
    }

    @Test
    public void myTabListsFeesWaitingAndPaid() {
        screen = fromMyTab(R.id.fm_tr_payment, MyPaymentActivity.class);
        assertRows(screen.findViewById(R.id.ffwp_lv_payment), INSURANCE_WAITING, CLASS_WAITING);
        selectTab(screen.findViewById(R.id.at_tab_layout), 1);
        assertRows(screen.findViewById(R.id.ffp_lv_payment), CLASS_PAID, INSURANCE_PAID);
    }

    @Test
    public void aFeePaidFromTheListMovesToPaid() {
        open();
        click(row(waiting, 1).findViewById(R.id.item_ffwp_bt_pay));
        assertEquals("支付成功", alipay(true));
        // A successful payment drops the class fee from the waiting list at once.
        assertRows(waiting, INSURANCE_WAITING);
        StubServer.paid("E20240305100000001");   // Alipay's notice to the server
        selectTab(screen.findViewById(R.id.at_tab_layout), 1);
        // After the server hears of the payment, the paid tab lists the new class fee first.
        assertRows(paid, "删除|阳光幼儿园|小班,伙食费|¥3600.00", CLASS_PAID, INSURANCE_PAID);
    }

    @Test
    public void aPaymentNotMadeLeavesTheFeeWaiting() {
        open();
        cleartextBlocked();
        click(row(waiting, 1).findViewById(R.id.item_ffwp_bt_pay));
        assertEquals("支付失败", alipay(false));   // the user left Alipay's pay screen
        // A failed payment closes the pay dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        StubServer.paid("I20240307100000001");    // paid meanwhile elsewhere: the server refuses WeChat
        click(row(waiting, 0).findViewById(R.id.item_ffwp_bt_pay));
        // Resetting toasts makes the wait below see only the WeChat answer.
        ShadowToast.reset();
        click(inDialog(R.id.vpsc_layout_wechat_click));
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        assertEquals("订单失败", ShadowToast.getTextOfLatestToast());
        // The refused WeChat order leaves both waiting rows shown.
        assertRows(waiting, INSURANCE_WAITING, CLASS_WAITING);
    }

    @Test
    public void classFeeDetailShowsTheSignUpAndPaysIt() {
        open();
        click(row(waiting, 1).findViewById(R.id.item_ffwp_layout));
        PaymentInfoClassActivity detail = opened(screen, PaymentInfoClassActivity.class);
        // Each fee layout contributes its name and price, so the two fees add four texts before
        // the total of ¥3000.00 + ¥600.00.
        assertEquals("阳光幼儿园|北京市朝阳区光华路12号|王小宝|男|王大宝|138****0001|小班|¥3000.00|伙食费|¥600.00|合计：¥3600.00|",
                shown(detail, R.id.apc_tv_name, R.id.apc_tv_address, R.id.apc_tv_child_name, R.id.apc_tv_gender,
                        R.id.apc_tv_parent_name, R.id.apc_tv_parent_phone, R.id.apc_layout_fee1, R.id.apc_layout_fee2,
                        R.id.apc_tv_total_price));
        // With two fees the third fee layout stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.apc_layout_fee3).getVisibility());

        cleartextBlocked();
        click(detail.findViewById(R.id.apc_bt_commit));
        assertEquals("支付失败", alipay(false));
        // A failed payment keeps the detail open so the user can try again; the success below
        // finishes it.
        assertFalse(detail.isFinishing());
        click(detail.findViewById(R.id.apc_bt_commit));
        assertEquals("支付成功", alipay(true));
        assertTrue(detail.isFinishing());
        serverReachable(true);
        // The finished detail's result makes the list reload without the paid class fee.
        returnResult(screen, detail);
        assertRows(waiting, INSURANCE_WAITING);
    }

    @Test
    public void insuranceDetailShowsThePolicyAndPaysIt() {
        open();
        click(row(waiting, 0).findViewById(R.id.item_ffwp_layout));
        PaymentInfoInsuranceActivity detail = opened(screen, PaymentInfoInsuranceActivity.class);
        assertEquals("学生平安险|10万|1年|¥100.00|王小宝|2019-01-01|王大宝|138****0001|", shown(detail, R.id.api_tv_name,
                R.id.api_tv_quota, R.id.api_tv_year, R.id.api_tv_total_price, R.id.api_tv_child_name, R.id.api_tv_birth,
                R.id.api_tv_parent_name, R.id.api_tv_parent_phone));
        cleartextBlocked();
        click(detail.findViewById(R.id.api_bt_commit));
        assertEquals("支付成功", alipay(true));
        assertTrue(detail.isFinishing());
        serverReachable(true);
        returnResult(screen, detail);
        assertRows(waiting, CLASS_WAITING);
    }

    @Test
    public void cancellingTheInsuranceInItsDetailDeletesIt() {
        open();
        click(row(waiting, 0).findViewById(R.id.item_ffwp_layout));
        PaymentInfoInsuranceActivity detail = opened(screen, PaymentInfoInsuranceActivity.class);
        click(detail.findViewById(R.id.api_bt_cancel));
        assertEquals("您确定要取消购买吗？|", texts(inDialog(R.id.vcd_tv_message)));
        // Cancelling the dialog closes it and leaves the detail open.
        click(inDialog(R.id.vcd_bt_cancel));           // not now
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(detail.isFinishing());
        click(detail.findViewById(R.id.api_bt_cancel));
        click(inDialog(R.id.vcd_bt_commit));
        assertTrue(waitFor(detail::isFinishing, 5000));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // A null status means insurance order 1 is no longer in the server's data.
        assertNull(status("insurance_orders", "id", "1"));
        returnResult(screen, detail);
        assertRows(waiting, CLASS_WAITING);
    }

    @Test
    public void aSignUpTheServerNoLongerHoldsIsNotCancelledInItsDetail() {
        open();
        click(row(waiting, 1).findViewById(R.id.item_ffwp_layout));
        PaymentInfoClassActivity detail = opened(screen, PaymentInfoClassActivity.class);
        JsonArray enrolls = StubServer.db().getAsJsonArray("enrolls");
        enrolls.remove(enrolls.get(0));                 // sign-up 1, gone on the server meanwhile
        click(detail.findViewById(R.id.apc_bt_cancel));
        click(inDialog(R.id.vcd_bt_commit));
        // The server answers with its message and the detail stays open.
        assertTrue(waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void paidFeesOpenAsDoneAndCanBeDeleted() {
        open();
        cleartextBlocked();
        selectTab(screen.findViewById(R.id.at_tab_layout), 1);
        assertRows(paid, CLASS_PAID, INSURANCE_PAID);
        click(row(paid, 0).findViewById(R.id.item_ffp_layout));
        PaymentInfoClassActivity detail = opened(screen, PaymentInfoClassActivity.class);
        assertEquals("海淀实验幼儿园|", shown(detail, R.id.apc_tv_name));
        // A paid fee's detail shows the done image and hides the pay and cancel buttons.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.apc_iv_image_done).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.apc_ll_buttons).getVisibility());

        click(row(paid, 0).findViewById(R.id.item_ffp_bt_delete));
        assertEquals("确定要删除该学费订单吗？|", texts(inDialog(R.id.vcd_tv_message)));
        click(inDialog(R.id.vcd_bt_commit));
        // Deleting the class fee leaves only the insurance in the paid list.
        assertRows(paid, INSURANCE_PAID);
        assertNull(status("enrolls", "order_id", "2"));
        click(row(paid, 0).findViewById(R.id.item_ffp_bt_delete));
        assertEquals("确定要删除该保险订单吗？|", texts(inDialog(R.id.vcd_tv_message)));
        click(inDialog(R.id.vcd_bt_commit));
        assertRows(paid, "暂无记录");
        assertNull(status("insurance_orders", "id", "2"));
        // The waiting sign-up with order_id 1 is untouched, its status still "1".
        assertEquals("1", status("enrolls", "order_id", "1"));
    }

    @Test
    public void pullingTheListDropsAFeePaidElsewhere() {
        open();
        StubServer.paid("I20240307100000001");
        cleartextBlocked();
        // The drag is sent as touch events to the refresh layout, whose refresh reloads the
        // waiting list without the insurance paid elsewhere.
        pull(screen.findViewById(R.id.ffwp_jelly_refresh));
        assertRows(waiting, CLASS_WAITING);
    }

    @Test
    public void aUserWithoutFeesSeesEmptyLists() {
        StubServer.register("13900000016", "pass16", "新用户");
        logIn("13900000016", "pass16");
        screen = Robolectric.setupActivity(MyPaymentActivity.class);
        // The paid list is checked without selecting its tab, and both show the placeholder row.
        assertRows(screen.findViewById(R.id.ffwp_lv_payment), "暂无记录");
        assertRows(screen.findViewById(R.id.ffp_lv_payment), "暂无记录");
    }
}
