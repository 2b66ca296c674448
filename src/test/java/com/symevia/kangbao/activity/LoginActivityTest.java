/*
 * Drives the login screen under Robolectric against the stub server, with each test typing into
 * the injected fields, clicking commit and polling with waitFor for the reply. A registered user's
 * login finishes the screen, sets the app's current user and saves the phone but not the password.
 * A wrong password leaves the screen open with the server's message. Logging in from the My tab's
 * head image and resuming that tab shows the nick name, dealer state and head picture.
 */
package com.symevia.kangbao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.GenericRequest;
import com.symevia.kangbao.AppTestBase;
import com.symevia.kangbao.R;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.stub.StubServer;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void registeredUserLogsIn() {
        // register returns the new user's ID, which the current user must carry once login
        // finishes.
        String id = StubServer.register("13900000011", "pass123", "新用户");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.et_phone.setText("13900000011");
        login.et_password.setText("pass123");
        cleartextBlocked();
        click(login.bt_commit);

        // The screen finishes only after the server's reply is handled, so the test polls for up
        // to 5000 ms.
        assertTrue(waitFor(login::isFinishing, 5000));
        assertEquals(id, AppContext.getCurrentUser().getUserID());
        assertEquals("新用户", AppContext.getCurrentUser().getNick_name());
        SharedPreferences sp = login.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        assertEquals("13900000011", sp.getString("PHONE", null));
        // The password key reads as empty, so the phone is kept for next time but the password is
        // not.
        assertEquals("", sp.getString("PASSWORD", ""));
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
        // After a failed login the current user still exists, with an empty ID rather than null.
        assertEquals("", AppContext.getCurrentUser().getUserID());
    }

    @Test
    public void myTabShowsTheNickNameHeadAndDealerStateAfterLogin() {
        ActivityController<StartActivity> start = openMyTab();
        click(start.get().findViewById(R.id.fm_iv_head));
        // Tapping the head on the logged-out My tab starts LoginActivity; the test builds that
        // screen from the intent the start screen recorded.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(start.get()).getNextStartedActivity()).setup().get();
        login.et_phone.setText("13800000002");
        login.et_password.setText("qwe123");
        click(login.bt_commit);
        assertTrue(waitFor(login::isFinishing, 5000));

        start.pause().resume();  // back on the My tab: Mine.getmessage
        TextView nickName = start.get().findViewById(R.id.fm_tv_nickname);
        ImageView head = start.get().findViewById(R.id.fm_iv_head);
        assertTrue(waitFor(() -> nickName.getText().toString().equals("经销商老李"), 5000));
        assertEquals("已是经销商", ((TextView) start.get().findViewById(R.id.fm_tv_dealer)).getText().toString());
        assertEquals(View.VISIBLE, start.get().findViewById(R.id.fm_iv_dealer).getVisibility());
        // Glide loads asynchronously and keeps its request in the view's tag, so the test waits
        // for that request to complete before reading its model.
        assertTrue(waitFor(() -> ((GenericRequest) head.getTag()).isComplete(), 5000));
        assertEquals("http://api.server.example/kangbaoapi/Public/myapp/Uploads/head/default_2.png", glideModel(head));
    }

    /** What Glide was last asked to load into the view (its request's model). */
    static Object glideModel(ImageView view) {
        try {
            // model is a private field of Glide's request class, so it is read by reflection from
            // the request in the view's tag.
            Field model = GenericRequest.class.getDeclaredField("model");
            model.setAccessible(true);
            return model.get(view.getTag());
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test as an AssertionError instead of
            // needing a checked exception.
            throw new AssertionError(e);
        }
    }
}
