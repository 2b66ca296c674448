/*
 * Tests of the pay-later application screen, CheckLaterActivity. After the user agrees to the
 * terms, a name and ID number are sent and held in StubServer's huabei array, and reopening the
 * screen shows the limit with the fields locked under review. An empty name, a missing ID or an
 * invalid ID is refused by toast and nothing is sent. The open helper waits for the limit text,
 * which marks the screen's state request as answered.
 */
package com.symevia.kangbao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.symevia.kangbao.AppTestBase;
import com.symevia.kangbao.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CheckLaterTest extends AppTestBase {

    /** The pay-later screen as the "my" tab opens it, once its state has come back. */
    private static CheckLaterActivity open() {
        CheckLaterActivity later = Robolectric.buildActivity(CheckLaterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CheckLaterActivity.class)).setup().get();
        // The limit stays empty until the state request answers, and reading fields any earlier
        // would see the form before it is filled.
        assertTrue(waitFor(() -> later.limit.getText().length() > 0, 5000));
        return later;
    }

    /**
     * Every held application lands in this array, so its size and entries show exactly what a
     * commit sent.
     */
    private static JsonArray applications() {
        return StubServer.db().getAsJsonArray("huabei");
    }

    @Test
    public void applyingAfterAgreeingIsHeldAndThenShownUnderReview() {
        logIn("13800000001", "abc123");
        CheckLaterActivity later = open();
        assertTrue(later.name.isEnabled());
        // Before agreement the fields are editable but commit is disabled, and the agree click
        // below is what enables it.
        assertFalse(later.commit.isEnabled());

        click(later.agreement);
        Intent terms = shadowOf(later).getNextStartedActivity();
        assertEquals(ServiceActivity.class.getName(), terms.getComponent().getClassName());
        // The agreement link starts ServiceActivity, built here only to check the title it shows.
        ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class, terms).setup().get();
        assertEquals("服务协议", service.mCustomToolBar.tvTitle.getText().toString());

        click(later.agree);
        assertTrue(later.commit.isEnabled());
        later.name.setText("王大宝");
        // An ID differing from this one only in its last digit is refused in the next test, so the
        // last character is validated and this value must stay consistent if edited.
        later.idcard.setText("110101199001011237");
        cleartextBlocked();
        click(later.commit);
        assertTrue(waitFor(later::isFinishing, 5000));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject held = applications().get(0).getAsJsonObject();
        assertEquals("1", held.get("user_id").getAsString());
        assertEquals("王大宝", held.get("user_real_name").getAsString());
        assertEquals("110101199001011237", held.get("user_id_card").getAsString());

        // A second open of the screen must show the held application: the limit, the submitted
        // name, and an under-review label with both commit and the ID field disabled.
        CheckLaterActivity again = open();
        assertEquals("5000", again.limit.getText().toString());
        assertEquals("王大宝", again.name.getText().toString());
        assertEquals("正在审核中...", again.commit.getText().toString());
        assertFalse(again.commit.isEnabled());
        assertFalse(again.idcard.isEnabled());
    }

    @Test
    public void anEmptyNameOrAMissingOrInvalidIdNumberIsRefused() {
        logIn("13800000001", "abc123");
        CheckLaterActivity later = open();
        click(later.agree);
        // Each case is name, ID and expected toast, and the third case changes only the final
        // digit of the valid ID.
        String[][] cases = {{"", "110101199001011237", "姓名不能为空"}, {"王大宝", "", "身份证号不能为空"},
                {"王大宝", "110101199001011238", "身份证号不合法"}};
        for (String[] c : cases) {
            later.name.setText(c[0]);
            later.idcard.setText(c[1]);
            click(later.commit);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        waitFor(() -> false, 300); // a request sent by mistake would have landed by now
        // None of the three refusals reached the server, and the screen stayed open for
        // correction.
        assertEquals(0, applications().size());
        assertFalse(later.isFinishing());
    }
}
