/*
 * Tests registering a new user in RegisterActivity followed by RegisterUserInfoActivity, against
 * StubServer. openRegister runs before each test: it clears the static count-down text in
 * AppContext and sets up a fresh screen. The main path asks for an SMS code, reads it back from
 * StubServer and submits, then fills in a nick name on the next screen. It checks the stored user
 * and logs in with it. The other tests show local checks that send nothing, and the server's
 * refusals shown as toasts.
 */
package com.symevia.kangbao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.symevia.kangbao.AppTestBase;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTestBase {

    private RegisterActivity register;

    @Before
    public void openRegister() {
        AppContext.countTime = "获取";  // no count-down left over from another test
        register = Robolectric.setupActivity(RegisterActivity.class);  // LoginActivity's plain intent
    }

    @Test
    public void newUserRegistersWithTheSmsCodeAndCanThenLogIn() {
        register.et_phone.setText("13900000021");
        cleartextBlocked();
        click(register.bt_getcode);
        assertTrue(waitFor(() -> StubServer.code("13900000021") != null, 5000));
        register.et_code.setText(StubServer.code("13900000021"));
        register.et_password.setText("new123");
        click(register.bt_commit);
        // Success shows as RegisterUserInfoActivity being started. Peeking leaves its intent in
        // place for the next step to take.
        assertTrue(waitFor(() -> shadowOf(register).peekNextStartedActivity() != null, 5000));

        RegisterUserInfoActivity info = Robolectric.buildActivity(RegisterUserInfoActivity.class,
                shadowOf(register).getNextStartedActivity()).setup().get();
        info.et_nickname.setText("豆豆爸爸");
        click(info.bt_commit);
        assertTrue(waitFor(info::isFinishing, 5000));
        // Finishing the info screen also leaves the register screen finishing.
        assertTrue(register.isFinishing());
        JsonObject user = StubServer.db().getAsJsonArray("users").get(2).getAsJsonObject();  // after the 2 seeded
        assertEquals("13900000021", user.get("phone").getAsString());
        assertEquals("豆豆爸爸", user.get("nick_name").getAsString());

        logIn("13900000021", "new123");
        // The logged-in user's id matches the stored record, so the new account is the one that
        // logged in.
        assertEquals(user.get("id").getAsString(), AppContext.getCurrentUser().getUserID());
    }

    @Test
    public void malformedPhoneOrBadPasswordIsRefusedAndNothingIsSent() {
        // Ten digits fail the phone check before any request is made, so the button stays enabled.
        register.et_phone.setText("1390000002");
        click(register.bt_getcode);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(register.bt_getcode.isEnabled());
        assertNull(shadowOf(register).getNextStartedService());  // no count-down

        register.et_phone.setText("13900000021");
        register.et_code.setText("123456");
        // A three-character password fails the format check on the device.
        register.et_password.setText("abc");
        click(register.bt_commit);
        assertEquals("请输入正确格式的密码", ShadowToast.getTextOfLatestToast());
        // were anything sent, the stand-in would answer (no code was asked for this phone) with a toast
        assertFalse(waitFor(() -> ShadowToast.shownToastCount() > 2, 1000));
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void theServersRefusalsAreShown() {
        register.et_phone.setText("13900000021");
        register.et_code.setText("123456");  // no code was sent to this phone
        register.et_password.setText("new123");
        click(register.bt_commit);
        // The server refuses registration for a phone that was never sent a code.
        assertTrue(waitFor(() -> "请先获取验证码".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(shadowOf(register).getNextStartedActivity());

        register.et_phone.setText("13800000001");  // already registered
        click(register.bt_getcode);
        assertTrue(waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // No code is stored for an already registered phone, so the refusal comes before any SMS.
        assertNull(StubServer.code("13800000001"));
    }
}
