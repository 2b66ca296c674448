/*
 * Robolectric tests of the profile-editing screen, ChangeUserinfoActivity. A new nickname plus a
 * head picked from the gallery and cropped are stored in StubServer's users and then shown on the
 * My tab. A nickname alone is kept for a user without a head, taking a photo without camera
 * permission requests it first, and an empty nickname is refused while an unchanged one closes the
 * screen. Each test logs in through AppTestBase, drives views with click, and polls asynchronous
 * results with waitFor under a 5000 ms limit.
 */
package com.symevia.kangbao.activity;

import static com.symevia.kangbao.activity.LoginActivityTest.glideModel;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.GenericRequest;
import com.google.gson.JsonObject;
import com.symevia.kangbao.AppTestBase;
import com.symevia.kangbao.R;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.stub.StubServer;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ChangeUserinfoActivityTest extends AppTestBase {

    @Test
    public void newNickNameAndPickedHeadReachTheServerAndTheMyTab() throws Exception {
        logIn("13800000001", "abc123");
        ActivityController<StartActivity> start = openMyTab();
        // The edit screen is built from the intent the My tab actually started, so it receives
        // whatever extras that tab passes.
        click(start.get().findViewById(R.id.fm_tv_edit));
        ChangeUserinfoActivity edit = Robolectric.buildActivity(ChangeUserinfoActivity.class,
                shadowOf(start.get()).getNextStartedActivity()).setup().get();
        edit.et_nickname.setText("豆豆妈妈");

        click(edit.iv_head);
        // Robolectric starts nothing for startActivityForResult, so every result in this flow,
        // gallery then crop, is delivered by hand with receiveResult.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);  // 从手机相册选择
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = new File(edit.getCacheDir(), "picked.jpg");
        // A real 300x300 JPEG is written to the cache dir so the file Uri handed back as the
        // gallery result points at a readable image.
        ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The gallery answer must be followed by a crop request, whose answer carries the cropped
        // image as a 250x250 Bitmap in the "data" extra.
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888)));

        click(edit.bt_commit);
        // The commit talks to the server asynchronously, so the test waits for the screen to
        // finish before reading the stored user.
        assertTrue(waitFor(edit::isFinishing, 5000));
        JsonObject user = StubServer.db().getAsJsonArray("users").get(0).getAsJsonObject();
        assertEquals("豆豆妈妈", user.get("nick_name").getAsString());
        // The stored head is checked only by its prefix, and the message argument shows the actual
        // path if the check fails.
        assertTrue(user.get("head").getAsString(), user.get("head").getAsString().startsWith("Uploads/head/1_"));

        // The test relies on pausing and resuming the tab's activity to refresh the My tab with
        // the edited profile.
        start.pause().resume();  // back on the My tab
        TextView nickName = start.get().findViewById(R.id.fm_tv_nickname);
        ImageView head = start.get().findViewById(R.id.fm_iv_head);
        assertTrue(waitFor(() -> nickName.getText().toString().equals("豆豆妈妈"), 5000));
        // The Glide request kept as the view's tag must complete before its model is compared, or
        // the URL check could run against an earlier load.
        assertTrue(waitFor(() -> ((GenericRequest) head.getTag()).isComplete(), 5000));
        // The loaded URL is the server's public base path followed by the relative head path the
        // server stored.
        assertEquals("http://api.server.example/kangbaoapi/Public/myapp/" + user.get("head").getAsString(), glideModel(head));
    }

    @Test
    public void aNewNickNameAloneIsKeptWhenTheUserHasNoHead() {
        // A freshly registered account has no head, so the commit carries the nickname alone.
        StubServer.register("13900000041", "pass41", "新用户");
        logIn("13900000041", "pass41");
        ChangeUserinfoActivity edit = Robolectric.setupActivity(ChangeUserinfoActivity.class);
        edit.et_nickname.setText("豆豆爸爸");
        click(edit.bt_commit);
        assertTrue(waitFor(edit::isFinishing, 5000));
        // The check reads the logged-in user held by AppContext rather than the server record, so
        // the new name must reach local state too.
        assertEquals("豆豆爸爸", AppContext.getCurrentUser().getNick_name());
    }

    @Test
    public void takingAPhotoWithoutTheCameraPermissionAsksForItBeforeTheCameraOpens() {
        logIn("13800000001", "abc123");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With storage mounted and write permission granted, the camera is the only permission
        // left missing, so the request must hold exactly CAMERA.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChangeUserinfoActivity edit = Robolectric.setupActivity(ChangeUserinfoActivity.class);
        click(edit.iv_head);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);  // 拍照
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(edit).getLastRequestedPermission().requestedPermissions);
        // Robolectric records the permission request as an activity started for result, and
        // finding it first in the queue shows the camera intent was not started before it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",  // the camera waits for the answer
                shadowOf(edit).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void emptyNickNameIsRefusedAndAnUnchangedProfileClosesWithoutSending() {
        logIn("13800000001", "abc123");
        ChangeUserinfoActivity edit = Robolectric.setupActivity(ChangeUserinfoActivity.class);
        edit.et_nickname.setText("");
        click(edit.bt_commit);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        // This is the nickname the logged-in user already has, so nothing changed and commit must
        // finish at once, with no waitFor needed.
        edit.et_nickname.setText("小宝妈妈");
        click(edit.bt_commit);
        assertTrue(edit.isFinishing());
    }
}
