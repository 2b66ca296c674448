/*
 * Tests both password flows against StubServer: resetting a forgotten password with an SMS code,
 * and changing it while logged in. The reset tests move the code button's count-down by advancing
 * virtual time on Robolectric's main looper with idleFor. Server answers are awaited with waitFor.
 * Each outcome is proven with logsIn, which tries a fresh LoginActivity, so the new password is
 * shown to work and the old one to fail. AppContext keeps the count-down text in a static field,
 * so openReset clears it before each screen.
 */
package com.symevia.kangbao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.symevia.kangbao.AppTestBase;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.stub.StubServer;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Reset a forgotten password (TableResetPasswordActivity) and change it (TableChangePasswordActivity). */
public class PasswordTest extends AppTestBase {

    private TableResetPasswordActivity openReset() {
        AppContext.resetCountTime = "获取";  // no count-down left over from another test
        return Robolectric.setupActivity(TableResetPasswordActivity.class);  // LoginActivity's plain intent
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCodeAndOnlyTheNewOneLogsIn() {
        TableResetPasswordActivity reset = openReset();
        reset.et_phone.setText("13800000001");
        cleartextBlocked();
        click(reset.bt_getcode);
        // The code counts as sent once StubServer holds one for the phone; the same value is read
        // back later to fill the form.
        assertTrue(waitFor(() -> StubServer.code("13800000001") != null, 5000));
        // Two virtual seconds into the count-down, the button shows a number of seconds followed
        // by s and stays disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(reset.bt_getcode.getText().toString().matches("\\d+s"));
        assertFalse(reset.bt_getcode.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));  // the count-down runs out
        assertEquals("获取", reset.bt_getcode.getText().toString());
        assertTrue(reset.bt_getcode.isEnabled());

        // The code StubServer stored is the one it will accept; with a new password of new456, the
        // commit should finish the screen.
        reset.et_code.setText(StubServer.code("13800000001"));
        reset.et_password.setText("new456");
        click(reset.bt_commit);
        assertTrue(waitFor(reset::isFinishing, 5000));
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        // abc123 must now be refused and new456 accepted, each on its own new login screen.
        assertFalse(logsIn("13800000001", "abc123"));
        assertTrue(logsIn("13800000001", "new456"));
    }

    @Test
    public void unregisteredPhoneGetsTheServersMessageAndTheCodeButtonComesBack() {
        TableResetPasswordActivity reset = openReset();
        reset.et_phone.setText("13900000031");
        click(reset.bt_getcode);
        shadowOf(Looper.getMainLooper()).idle();  // the count-down's first tick, as a device runs it at once
        assertFalse(reset.bt_getcode.isEnabled());
        // The server's refusal arrives as a toast while the button is still disabled by the
        // count-down.
        assertTrue(waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // One more virtual second restores 获取 and the button, so a refusal cuts the count-down
        // short instead of letting it run its 60 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("获取", reset.bt_getcode.getText().toString());
        assertTrue(reset.bt_getcode.isEnabled());
    }

    @Test
    public void changedPasswordReplacesTheOldOne() {
        logIn("13800000001", "abc123");
        TableChangePasswordActivity change = Robolectric.setupActivity(TableChangePasswordActivity.class);
        change.et_old_password.setText("abc123");
        change.et_password1.setText("new789");
        change.et_password2.setText("new789");
        cleartextBlocked();
        click(change.bt_commit);
        assertTrue(waitFor(change::isFinishing, 5000));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // After a successful change, the screen sends the user to LoginActivity to log in again.
        assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        assertFalse(logsIn("13800000001", "abc123"));
        assertTrue(logsIn("13800000001", "new789"));
    }

    @Test
    public void refusedChangesLeaveThePasswordAlone() {
        logIn("13800000001", "abc123");
        TableChangePasswordActivity change = Robolectric.setupActivity(TableChangePasswordActivity.class);
        change.et_old_password.setText("abc123");
        change.et_password1.setText("new789");
        change.et_password2.setText("new780");
        click(change.bt_commit);
        // Mismatched new passwords are caught on the device, so the toast is there right after the
        // click without waiting.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        change.et_password1.setText("abc123");
        change.et_password2.setText("abc123");
        click(change.bt_commit);
        assertEquals("新密码不能与旧密码相同", ShadowToast.getTextOfLatestToast());
        // Only the two local toasts may appear within a second. A third would be a server answer.
        assertFalse(waitFor(() -> ShadowToast.shownToastCount() > 2, 1000));  // nothing was sent

        change.et_old_password.setText("abc999");
        change.et_password1.setText("new789");
        change.et_password2.setText("new789");
        click(change.bt_commit);
        // A wrong old password passes the local checks and is refused by the server, so the screen
        // stays open and abc123 still logs in.
        assertTrue(waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(change.isFinishing());
        assertTrue(logsIn("13800000001", "abc123"));
    }

    /** Tries the phone and password on LoginActivity: true if the screen closed (logged in), false on the server's refusal. */
    private static boolean logsIn(String phone, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.et_phone.setText(phone);
        login.et_password.setText(password);
        // Counting toasts before the click lets the wait end on the first new toast (a refusal)
        // and ignore toasts left over from earlier steps.
        int toasts = ShadowToast.shownToastCount();
        click(login.bt_commit);
        assertTrue(waitFor(() -> login.isFinishing() || ShadowToast.shownToastCount() > toasts, 5000));
        return login.isFinishing();
    }
}
