package com.symevia.kangbao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.symevia.kangbao.AppTestBase;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void registeredUserLogsIn() {
        String id = StubServer.register("13900000011", "pass123", "新用户");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.et_phone.setText("13900000011");
        login.et_password.setText("pass123");
        click(login.bt_commit);

        assertTrue(waitFor(login::isFinishing, 5000));
        assertEquals(id, AppContext.getUser_2().getUserID());
        assertEquals("新用户", AppContext.getUser_2().getNick_name());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.et_phone.setText("13800000001");
        login.et_password.setText("wrong99");
        click(login.bt_commit);

        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals("", AppContext.getUser_2().getUserID());
    }
}
