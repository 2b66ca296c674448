/*
 * Drives MyTrainsActivity's two tab lists of training sign-ups (waiting for payment and paid)
 * against the data StubServer starts with. Each test either reaches the screen from the My tab or
 * calls open(), which logs in, sets the activity up and keeps the two ListView fields for later
 * steps. Paying moves a ticket off the waiting list. The paid tab lists it only after
 * StubServer.paid records the payment notice. Deleting a ticket removes the enrolls row for its
 * order id.
 */
package com.symevia.kangbao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 上课票据: the seed user's training sign-ups, waiting (order 3) and paid (order 4). */
public class MyTrainsActivityTest extends MyListsTestBase {

    /**
     * Row texts as assertRows compares them, with each cell's text joined by |. The paid row
     * starts with the label of its delete button.
     */
    static final String TICKET_WAITING = "小天鹅舞蹈培训|芭蕾启蒙班|¥2400.00|去支付";
    static final String TICKET_PAID = "删除|七彩美术工作室|创意美术班|¥1600.00";

    MyTrainsActivity screen;
    ListView waiting;
    ListView paid;

    /**
     * Shared setup for the tests that act on rows. It ends by checking the waiting list, so every
     * later step starts from the single waiting ticket.
     */
    void open() {
        logIn(PHONE, PASSWORD);
        screen = Robolectric.setupActivity(MyTrainsActivity.class);
        waiting = screen.findViewById(R.id.ffwp_lv_payment);
        paid = screen.findViewById(R.id.ffp_lv_payment);
        assertRows(waiting, TICKET_WAITING);
    }

    @Test
    public void myTabListsTicketsWaitingAndPaid() {
        screen = fromMyTab(R.id.fm_tr_train, MyTrainsActivity.class);
        assertRows(screen.findViewById(R.id.ffwp_lv_payment), TICKET_WAITING);
        selectTab(screen.findViewById(R.id.at_tab_layout), 1);
        assertRows(screen.findViewById(R.id.ffp_lv_payment), TICKET_PAID);
    }

    @Test
    public void ticketDetailShowsTheTrainingAndPaysIt() {
        open();
        click(row(waiting, 0).findViewById(R.id.item_ffwp_layout));
        PaymentInfoTrainActivity detail = opened(screen, PaymentInfoTrainActivity.class);
        assertEquals("小天鹅舞蹈培训|北京市朝阳区三里屯路19号|王小宝|芭蕾启蒙班|¥2400.00|合计：¥2400.00|", shown(detail,
                R.id.apc_tv_name, R.id.apc_tv_address, R.id.apc_tv_child_name, R.id.apc_layout_fee1, R.id.apc_tv_total_price));
        click(detail.findViewById(R.id.apc_bt_commit));
        assertEquals("支付成功", alipay(true));
        assertTrue(detail.isFinishing());
        // The finished detail's result is passed back to the list screen before the empty-list
        // check, which depends on it.
        returnResult(screen, detail);
        assertRows(waiting, "暂无记录");

        StubServer.paid("R20240306100000003");   // Alipay's notice to the server
        selectTab(screen.findViewById(R.id.at_tab_layout), 1);
        // The newly paid ticket is listed ahead of the one that was already paid.
        assertRows(paid, "删除|小天鹅舞蹈培训|芭蕾启蒙班|¥2400.00", TICKET_PAID);
    }

    @Test
    public void payingFromTheListKeepsTheTicketUntilAlipayAnswersPaid() {
        open();
        cleartextBlocked();
        click(row(waiting, 0).findViewById(R.id.item_ffwp_bt_pay));
        assertEquals("支付失败", alipay(false));
        // A failed Alipay answer leaves the ticket waiting, so the same row's pay button can be
        // used again at once.
        assertRows(waiting, TICKET_WAITING);
        click(row(waiting, 0).findViewById(R.id.item_ffwp_bt_pay));
        assertEquals("支付成功", alipay(true));
        assertRows(waiting, "暂无记录");
    }

    @Test
    public void deletingTickets() {
        open();
        // a paid one, from the paid tab
        selectTab(screen.findViewById(R.id.at_tab_layout), 1);
        assertRows(paid, TICKET_PAID);
        click(row(paid, 0).findViewById(R.id.item_ffp_bt_delete));
        assertEquals("确定要删除该培训订单吗？|", texts(inDialog(R.id.vcd_tv_message)));
        click(inDialog(R.id.vcd_bt_commit));
        assertRows(paid, "暂无记录");
        // status reads the enrolls row for an order id. Null shows the row is gone rather than
        // given a new status.
        assertNull(status("enrolls", "order_id", "4"));
        // a waiting one, cancelled in its detail
        click(row(waiting, 0).findViewById(R.id.item_ffwp_layout));
        PaymentInfoTrainActivity detail = opened(screen, PaymentInfoTrainActivity.class);
        click(detail.findViewById(R.id.apc_bt_cancel));
        click(inDialog(R.id.vcd_bt_commit));
        // Cancelling finishes the detail only after the server answers, so the test waits up to 5
        // seconds before reading the toast.
        assertTrue(waitFor(detail::isFinishing, 5000));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        returnResult(screen, detail);
        assertRows(waiting, "暂无记录");
        assertNull(status("enrolls", "order_id", "3"));
        // Order 1 keeps status 1, so each delete touches only its own order (4, then 3).
        assertEquals("1", status("enrolls", "order_id", "1"));
    }
}
