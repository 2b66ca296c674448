/*
 * Walks an insurance purchase from a school's page through the insured person's form to the
 * payment screen, and checks what the server records in its insurance_orders array. The helpers
 * chain in order: insurance opens the product page, table logs in and opens the form, fill
 * completes it, and payScreen submits it. Each step builds the next activity from the intent the
 * previous one started. The payment outcome comes from PayTask.answerPaidForTest, a static switch
 * that a test may turn on and the @After method turns off again. The tests expect two insurance
 * orders before a purchase and three after one.
 */
package com.symevia.kangbao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.symevia.kangbao.AppTestBase;
import com.symevia.kangbao.R;
import com.symevia.kangbao.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InsuranceTest extends AppTestBase {

    @After
    public void unpaid() {
        // The switch is static and outlives a test, so it is reset after each one; tests that
        // never set it get the unpaid answer.
        PayTask.answerPaidForTest(false);
    }

    /** Opens school 1's first insurance (学生平安险) from the school's page, as the school list opens that page. */
    private static InsuranceInfoActivity insurance() {
        SchoolInfoActivity school = Robolectric.buildActivity(SchoolInfoActivity.class,
                new Intent().putExtra("school_id", "1")).setup().get();
        // The page fills its RecyclerView asynchronously; more than one item is taken to mean the
        // data has arrived.
        assertTrue(waitFor(() -> school.mRecylerView.getAdapter().getItemCount() > 1, 5000));
        // Scrolling to the last item lets the RecyclerView bind the rows that hold the buy button,
        // and a second wait covers that binding before the view is looked up.
        school.mRecylerView.scrollToPosition(school.mRecylerView.getAdapter().getItemCount() - 1);
        assertTrue(waitFor(() -> school.findViewById(R.id.item_asi_bt_insurance_buy) != null, 3000));
        click(school.findViewById(R.id.item_asi_bt_insurance_buy));
        return next(school, InsuranceInfoActivity.class);
    }

    /** Runs the screen the activity just started, which must be of the given class. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails on a class mismatch when a different screen was started, and with
        // NullPointerException when none was.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logged in as user 1, the insured person's form reached from the school. */
    private static TableInsuranceActivity table() {
        // Logging in first matters: without it the buy button only shows a toast, as the last test
        // checks.
        logIn("13800000001", "abc123");
        InsuranceInfoActivity info = insurance();
        click(info.bt_commit);
        return next(info, TableInsuranceActivity.class);
    }

    /** Fills the form as a user would, the birthday through its date picker. */
    private static void fill(TableInsuranceActivity table) {
        table.et_child_name.setText("小明");
        table.et_child_id_no.setText("110101201801010013");
        click(table.rb_boy);
        click(table.tv_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 0 is January and the order later records
        // 2018-01-01.
        picker.updateDate(2018, 0, 1);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // Idling the main looper runs the work queued by the positive button, so the chosen date
        // is in tv_birthday before the remaining fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        table.et_parent_name.setText("张三");
        table.et_parent_id_no.setText("110101199001011237");
        table.et_parent_phone.setText("13800000009");
    }

    private static PayInsuranceActivity payScreen() {
        TableInsuranceActivity table = table();
        fill(table);
        click(table.bt_commit);
        return next(table, PayInsuranceActivity.class);
    }

    private static JsonArray orders() {
        return StubServer.db().getAsJsonArray("insurance_orders");
    }

    private static JsonObject lastOrder() {
        // Throws if the array is empty.
        return orders().get(orders().size() - 1).getAsJsonObject();
    }

    private static boolean toastIs(String text) {
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void buyingFromTheSchoolRecordsTheInsuranceAndAlipayLeavesItUnpaid() {
        logIn("13800000001", "abc123");
        InsuranceInfoActivity info = insurance();
        assertEquals("学生平安险", info.mCustomToolBar.tvTitle.getText().toString());
        assertEquals("¥100.00", info.tv_price.getText().toString());
        shadowOf(info.listView).populateItems();
        assertEquals("10万", ((TextView) info.findViewById(R.id.item_aii_tv_quota)).getText().toString());
        WebView detail = info.findViewById(R.id.item_api_web);
        assertEquals("http://api.service.example/kangbaoapi/Public/insurance/?id=1", shadowOf(detail).getLastLoadedUrl());

        click(info.bt_commit);
        TableInsuranceActivity table = next(info, TableInsuranceActivity.class);
        fill(table);
        click(table.bt_commit);
        PayInsuranceActivity pay = next(table, PayInsuranceActivity.class);
        assertEquals("学生平安险", pay.tv_insurance_name.getText().toString());
        click(pay.layout_alipay_click);
        click(pay.bt_commit);

        assertTrue(toastIs("支付失败"));
        // The order is recorded before payment, so a failed Alipay payment still leaves a third
        // order, with pay_type 1 and status 1, and the pay screen stays open.
        assertEquals(3, orders().size());
        JsonObject order = lastOrder();
        assertEquals("1", order.get("user_id").getAsString());
        assertEquals("1", order.get("insurance_id").getAsString());
        assertEquals("小明", order.get("child_name").getAsString());
        assertEquals("2018-01-01", order.get("birth").getAsString());
        assertEquals("1", order.get("pay_type").getAsString());
        assertEquals("1", order.get("status").getAsString());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void alipayAnsweringPaidClosesTheInsuranceScreens() {
        PayTask.answerPaidForTest(true);
        PayInsuranceActivity pay = payScreen();
        click(pay.layout_alipay_click);
        click(pay.bt_commit);

        assertTrue(toastIs("支付成功"));
        assertTrue(pay.isFinishing());
        // Success must also close the two earlier screens, which are reached through their static
        // mInstace references.
        assertTrue(TableInsuranceActivity.mInstace.isFinishing());
        assertTrue(InsuranceInfoActivity.mInstace.isFinishing());
    }

    @Test
    public void cardIsNotOfferedAndWechatRecordsTheOrderForWechat() {
        PayInsuranceActivity pay = payScreen();
        click(pay.layout_card_click);
        click(pay.bt_commit);
        // Card payment is refused locally with a toast and records nothing; choosing WeChat
        // afterwards records an order with pay_type 2.
        assertEquals("该功能即将开放，敬请期待", ShadowToast.getTextOfLatestToast());
        assertEquals(2, orders().size());

        click(pay.layout_wechat_click);
        click(pay.bt_commit);
        assertTrue(waitFor(() -> orders().size() == 3, 5000));
        assertEquals("2", lastOrder().get("pay_type").getAsString());
        assertEquals("1", lastOrder().get("status").getAsString());
    }

    @Test
    public void theServersRefusalIsShown() {
        PayInsuranceActivity pay = payScreen();
        // Removing the first insurance after the form is filled makes the server reject the order.
        // Its message is shown and no order is added.
        StubServer.db().getAsJsonArray("insurances").remove(0);
        click(pay.layout_alipay_click);
        click(pay.bt_commit);

        assertTrue(toastIs("保险不存在"));
        assertEquals(2, orders().size());
    }

    @Test
    public void eachMissingOrBadFieldIsNamedAndKeepsTheForm() {
        TableInsuranceActivity table = table();
        fill(table);
        // Clears the intents started so far, so each assertNull below sees only what a rejected
        // commit started.
        shadowOf(table).clearNextStartedActivities();
        TextView[] fields = {table.et_child_name, table.et_child_id_no, table.tv_birthday, table.et_parent_name,
                table.et_parent_id_no, table.et_parent_phone};
        String[] toasts = {"请输入孩子姓名", "请输入孩子身份证号", "请选择孩子出生日期", "请输入家长姓名", "请输入家长身份证号",
                "请输入正确的手机号码"};
        for (int i = 0; i < fields.length; i++) {
            CharSequence good = fields[i].getText().toString();
            // The two ID-number fields (indices 1 and 4) get another 18-digit number the form must
            // reject, the phone (index 5) gets 10 digits, and the rest are emptied. The expected
            // message for each field sits at the same index in toasts.
            fields[i].setText(i == 1 || i == 4 ? "110101201801010012" : i == 5 ? "1380000000" : "");
            click(table.bt_commit);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(table).getNextStartedActivity());
            // The good value is put back so only one field is wrong on each pass.
            fields[i].setText(good);
        }
    }

    @Test
    public void buyingWhileLoggedOutAsksToLogIn() {
        InsuranceInfoActivity info = insurance();
        click(info.bt_commit);

        // Without a login, the buy button shows a toast and starts nothing.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(info).getNextStartedActivity());
    }
}
