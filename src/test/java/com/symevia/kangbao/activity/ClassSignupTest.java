/*
 * Tests of class sign-up and payment. A school's or training's page opens a class screen where
 * fees are chosen, its commit opens the TableSignupActivity form, and the form opens
 * PayClassActivity, whose commit records an enroll in StubServer and hands payment to Alipay or
 * WeChat. Each next screen is built from the intent the previous one started, so extras pass
 * between them as in the app. PayTask.answerPaidForTest decides whether the Alipay answer is paid,
 * and the After hook puts it back to unpaid for the failure cases to rely on. Logged-out and
 * incomplete sign-ups start no next screen, and a full class is refused by the server without a
 * new enroll.
 */
package com.symevia.kangbao.activity;

import static com.symevia.kangbao.activity.SchoolScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Signing up for a class (school or training) and paying it: TableSignupActivity, then PayClassActivity. */
public class ClassSignupTest extends AppTestBase {

    @After
    public void unpaid() {
        // This runs even when a test fails, so a paid answer set by one test never carries over
        // into the next.
        PayTask.answerPaidForTest(false);
    }

    /** The school's page (as SchoolListAdapter opens it), then the 报名 button of its class at row position. */
    private ClassInfoActivity openClass(String schoolId, int position) {
        SchoolInfoActivity school = Robolectric.buildActivity(SchoolInfoActivity.class,
                new Intent().putExtra("school_id", schoolId)).setup().get();
        // Rows load asynchronously, and the wait needs more items than position so that
        // row(position) exists before it is clicked.
        assertTrue(waitFor(() -> school.mRecylerView.getAdapter().getItemCount() > position, 5000));
        click(row(school.mRecylerView, position).findViewById(R.id.item_asi_bt_sign));
        return Robolectric.buildActivity(ClassInfoActivity.class, shadowOf(school).getNextStartedActivity()).setup().get();
    }

    /** The training's page, then the 报名 button of its first class. */
    private TrainingClassInfoActivity openTrainingClass(String trainId) {
        TrainingInfoActivity training = Robolectric.buildActivity(TrainingInfoActivity.class,
                new Intent().putExtra("train_id", trainId)).setup().get();
        // Row 2 is the first class row here, so at least three items must have loaded before it is
        // clicked.
        assertTrue(waitFor(() -> training.listView.getAdapter().getItemCount() > 2, 5000));
        click(row(training.listView, 2).findViewById(R.id.item_asi_bt_sign));
        return Robolectric.buildActivity(TrainingClassInfoActivity.class, shadowOf(training).getNextStartedActivity())
                .setup().get();
    }

    /** The sign-up form the class screen opened, filled in and sent: the pay screen it opens. */
    private PayClassActivity signUp(Activity classScreen) {
        TableSignupActivity form = Robolectric.buildActivity(TableSignupActivity.class,
                shadowOf(classScreen).getNextStartedActivity()).setup().get();
        form.et_child_name.setText("小明");
        form.et_parent_name.setText("王芳");
        form.et_parent_phone.setText("13912345678");
        // No wait follows this commit, so the form must already have started the pay screen by the
        // time the click returns.
        click(form.bt_commit);
        return Robolectric.buildActivity(PayClassActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
    }

    private static JsonObject lastEnroll() {
        JsonArray enrolls = StubServer.db().getAsJsonArray("enrolls");
        // Enrolls are appended, so the newest sign-up is the last element.
        return enrolls.get(enrolls.size() - 1).getAsJsonObject();
    }

    @Test
    public void signsUpForTheClassAndTheChosenInterestClassAndAlipayAnswersUnpaid() {
        logIn("13800000001", "abc123");
        ClassInfoActivity klass = openClass("1", 2); // 阳光幼儿园 小班
        click(klass.tr_class); // 学费
        click(klass.tr_interest_more); // 兴趣班: 美术 instead of 英语
        ListView interests = ShadowDialog.getLatestDialog().findViewById(R.id.vil_listview);
        // The dialog's row is found by its name text, and then its clickable layout is clicked to
        // choose it.
        click(row(interests, R.id.item_aci_tv_interest_name, "美术兴趣班").findViewById(R.id.item_aci_layout_click));
        // The choice takes effect only after the dialog's commit button, and the class screen then
        // shows the chosen interest class.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.item_vim_bt_commit));
        assertEquals("美术兴趣班", klass.tv_interest_name.getText().toString());
        click(klass.bt_commit);

        PayClassActivity pay = signUp(klass);
        assertEquals("美术兴趣班", pay.tv_interest_name.getText().toString());
        // The total is the class fee plus the interest class: 3000 + 600 = 3600, the same two
        // prices stored in the enroll's detail.
        assertEquals("¥3600.00", pay.tv_total.getText().toString());
        click(pay.layout_alipay_click);
        cleartextBlocked();
        click(pay.bt_commit);
        // The Alipay answer is unpaid here, by default and through the After hook, so the failure
        // toast shows and the pay screen stays open.
        assertTrue(waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(pay.isFinishing());
        JsonObject enroll = lastEnroll();
        // Detail lists the chosen items in order, class first, with prices stored as doubles.
        assertEquals("[{\"name\":\"小班\",\"price\":3000.0},{\"name\":\"美术兴趣班\",\"price\":600.0}]",
                enroll.get("detail").toString());
        assertEquals("1", enroll.get("status").getAsString()); // 待支付
    }

    @Test
    public void aPaidAlipayAnswerClosesTheSignUpScreens() {
        logIn("13800000001", "abc123");
        TrainingClassInfoActivity klass = openTrainingClass("2"); // 七彩美术工作室 创意美术班
        click(klass.bt_commit);
        PayClassActivity pay = signUp(klass);
        // The form's static instance is read right after it opens, so the test can later check
        // that a paid answer closed it too.
        TableSignupActivity form = TableSignupActivity.mInstace;
        click(pay.layout_alipay_click);
        // This is set before the commit so that the Alipay answer that follows reports paid.
        PayTask.answerPaidForTest(true);
        cleartextBlocked();
        click(pay.bt_commit);

        assertTrue(waitFor(pay::isFinishing, 5000));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // A paid answer closes the whole chain: the pay screen, the form and the class screen.
        assertTrue(form.isFinishing());
        assertTrue(klass.isFinishing());
        JsonObject enroll = lastEnroll();
        assertEquals("2", enroll.get("apply_type").getAsString()); // Home.registration
        // A training sign-up is recorded with apply_type 2 and the class id 611 rather than the
        // training id.
        assertEquals("611", enroll.get("class_id").getAsString());
    }

    @Test
    public void aFeeAloneIsPaidByWechatChosenAfterAlipayWhoseSdkRefusesWithoutWechat() {
        logIn("13800000001", "abc123");
        ClassInfoActivity klass = openClass("2", 2); // 海淀实验幼儿园 大班, only its 伙食费
        // Only the fee row is chosen, so the pay screen hides its class section and totals the 650
        // fee alone.
        click(klass.tr_fee);
        click(klass.bt_commit);
        PayClassActivity pay = signUp(klass);
        assertEquals(View.GONE, pay.layout_class.getVisibility());
        assertEquals("¥650.00", pay.tv_total.getText().toString());
        click(pay.layout_alipay_click);
        click(pay.layout_wechat_click); // one choice: 微信 clears 支付宝
        // Choosing WeChat unchecks both other methods.
        assertFalse(pay.rb_alipay.isChecked() || pay.rb_card.isChecked());
        assertTrue(pay.rb_wechat.isChecked());
        cleartextBlocked();
        click(pay.bt_commit);

        // With no WeChat app present, the SDK logs a failed sendReq under its tag, and that log is
        // the only sign the payment went to WeChat, so the test polls for it.
        assertTrue(waitFor(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.startsWith("sendReq failed")), 5000));
        assertEquals("[{\"name\":\"伙食费\",\"price\":650.0}]", lastEnroll().get("detail").toString());
        // This WeChat payment stores pay_type 2, and status stays 1, the unpaid state.
        assertEquals("2", lastEnroll().get("pay_type").getAsString());
        assertEquals("1", lastEnroll().get("status").getAsString());
        // The WeChat path shows no toast and leaves the pay screen open.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void signingUpLoggedOutIsRefused() {
        // This test has no login, so commit must be refused before any screen starts.
        ClassInfoActivity klass = openClass("1", 2);
        click(klass.tr_class);
        click(klass.bt_commit);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(klass).getNextStartedActivity());

        // Clearing toasts keeps the second check from passing on the first screen's toast.
        ShadowToast.reset();
        TrainingClassInfoActivity training = openTrainingClass("1");
        click(training.bt_commit);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(training).getNextStartedActivity());
    }

    @Test
    public void anIncompleteSignUpStaysOnItsScreen() {
        logIn("13800000001", "abc123");
        ClassInfoActivity klass = openClass("1", 2);
        // Peeking leaves the queue untouched, so finding the same intent next afterwards shows the
        // commit started nothing new.
        Intent lastStarted = shadowOf(klass).peekNextStartedActivity();
        click(klass.bt_commit); // no fee chosen
        assertEquals("请至少选择一项费用", ShadowToast.getTextOfLatestToast());
        assertSame(lastStarted, shadowOf(klass).peekNextStartedActivity());

        click(klass.tr_fee);
        click(klass.bt_commit);
        TableSignupActivity form = Robolectric.buildActivity(TableSignupActivity.class,
                shadowOf(klass).getNextStartedActivity()).setup().get();
        click(form.bt_commit);
        assertEquals("请输入孩子姓名", ShadowToast.getTextOfLatestToast());
        form.et_child_name.setText("小明");
        form.et_parent_name.setText("王芳");
        // This number has ten digits, one short, so the phone check refuses it after the name
        // checks pass.
        form.et_parent_phone.setText("1391234567");
        click(form.bt_commit);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertSame(lastStarted, shadowOf(form).peekNextStartedActivity());
    }

    @Test
    public void aFullClassIsRefusedWithTheServersMessage() {
        logIn("13800000001", "abc123");
        // The count is taken beforehand so that the refusal can be shown to add no enroll.
        int enrolls = StubServer.db().getAsJsonArray("enrolls").size();
        ClassInfoActivity klass = openClass("3", 2); // 西城启明幼儿园 托班: 0 places left
        click(klass.tr_class);
        click(klass.bt_commit);
        PayClassActivity pay = signUp(klass);
        click(pay.layout_alipay_click);
        click(pay.bt_commit);

        // The server's refusal text reaches the toast, while the enroll count stays the same and
        // the pay screen stays open.
        assertTrue(waitFor(() -> "该班级名额已满".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(enrolls, StubServer.db().getAsJsonArray("enrolls").size());
        assertFalse(pay.isFinishing());
    }
}
