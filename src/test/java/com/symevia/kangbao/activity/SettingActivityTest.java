/*
 * Covers the settings screen and the screens it opens: each row's target activity, the logout
 * confirm dialog and its effect on the My tab, the WeChat share refusal, the help list and its
 * detail, and feedback submission. Screens reached by a tap are built from the intent the previous
 * one started, read with started() or getNextStartedActivity, and server effects are checked in
 * the stub database.
 */
package com.symevia.kangbao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.symevia.kangbao.AppTestBase;
import com.symevia.kangbao.R;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, and the help and feedback screens it opens. */
public class SettingActivityTest extends AppTestBase {

    private static String started(Activity from) {
        // getNextStartedActivity removes the intent it returns, so successive calls each check the
        // activity started by the latest tap.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsOpenItsScreensAndLogOutReturnsTheMyTabToLoggedOut() {
        logIn("13800000002", "qwe123");
        ActivityController<StartActivity> start = openMyTab();
        TextView nickName = start.get().findViewById(R.id.fm_tv_nickname);
        // The nickname loads after the tab opens, so the test waits for user 2's name before going
        // on.
        assertTrue(waitFor(() -> nickName.getText().toString().equals("经销商老李"), 5000));
        click(start.get().findViewById(R.id.fm_iv_setting));
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(start.get()).getNextStartedActivity()).setup().get();

        click(setting.tr_address);
        assertEquals(AddressActivity.class.getName(), started(setting));
        click(setting.tr_change_password);
        assertEquals(TableChangePasswordActivity.class.getName(), started(setting));
        click(setting.myquestion);
        assertEquals(TableReturnQuestionsActivity.class.getName(), started(setting));
        click(setting.help);
        assertEquals(TableHelpActivity.class.getName(), started(setting));

        click(setting.tr_logout);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否确定退出登录?", setting.vcd_tv_message.getText().toString());
        // Cancel closes the dialog and leaves user 2 logged in; only commit clears the user id to
        // an empty string and finishes settings.
        click(setting.vcd_bt_cancel);
        assertFalse(confirm.isShowing());
        assertEquals("2", AppContext.getCurrentUser().getUserID());
        click(setting.tr_logout);
        click(setting.vcd_bt_commit);
        assertTrue(setting.isFinishing());
        assertEquals("", AppContext.getCurrentUser().getUserID());

        // Pausing and resuming the My tab makes it redraw for the now logged-out user.
        start.pause().resume();  // back on the My tab
        assertEquals("点击登录", nickName.getText().toString());
        assertEquals("成为经销商", ((TextView) start.get().findViewById(R.id.fm_tv_dealer)).getText().toString());
        assertEquals(View.GONE, start.get().findViewById(R.id.fm_iv_dealer).getVisibility());
        click(start.get().findViewById(R.id.fm_tr_orders));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatShareIsRefusedWithoutWeChatAndTheScreenStaysUsable() {
        logIn("13800000001", "abc123");
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        // The test device has no WeChat, so choosing the first share item ends in a toast and a
        // closed dialog, and settings stays open.
        click(setting.tr_share);
        ShadowAlertDialog share = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("分享给微信好友", share.getItems()[0].toString());
        share.clickOnItem(0);
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        assertFalse(setting.isFinishing());
        click(setting.help);
        assertEquals(TableHelpActivity.class.getName(), started(setting));
    }

    @Test
    public void helpListsTheServersQuestionsAndARowOpensItsOwnAnswer() {
        TableHelpActivity help = Robolectric.setupActivity(TableHelpActivity.class);
        ListView list = help.listView;
        // The four questions arrive from the stub server after setup, so the test polls the
        // adapter count.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 4, 5000));
        shadowOf(list).populateItems();
        assertEquals("如何注册账号？", ((TextView) list.getChildAt(0).findViewById(R.id.item_ath_tv_question)).getText());

        // Position 1 is the second question; the detail screen must show that row's own question
        // and answer.
        list.performItemClick(list.getChildAt(1), 1, 1);
        TableHelpDetailActivity answer = Robolectric.buildActivity(TableHelpDetailActivity.class,
                shadowOf(help).getNextStartedActivity()).setup().get();
        assertEquals("忘记密码怎么办？", answer.tv_detail_question.getText().toString());
        assertEquals("在登录页点击“忘记密码”，通过手机验证码重新设置密码。", answer.tv_detail_answer.getText().toString());
    }

    @Test
    public void feedbackTextReachesTheServer() {
        logIn("13800000001", "abc123");
        TableReturnQuestionsActivity feedback = Robolectric.setupActivity(TableReturnQuestionsActivity.class);
        feedback.et_content.setText("希望增加夜间模式");
        click(feedback.bt_commit);
        // Polls isFinishing because the screen closes only after submission; then the stub's first
        // feedback record holds user 1's id and the text.
        assertTrue(waitFor(feedback::isFinishing, 5000));
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        JsonObject sent = StubServer.db().getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("1", sent.get("user_id").getAsString());
        assertEquals("希望增加夜间模式", sent.get("content").getAsString());
    }
}
