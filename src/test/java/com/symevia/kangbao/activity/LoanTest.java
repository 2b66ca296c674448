/*
 * Steps through the loan screens: the loan tab's school lists, the application form, the five
 * verification steps, the summary with its submit and recall, and the photo pickers. Every move is
 * made by clicking a view and building the started activity through next, which checks its class,
 * so each test is a chain of go calls returning the next screen. bar reads the title bar's title
 * and step text, which identify each step. The photo tests share PHOTO_SCREENS and PICTURES, two
 * arrays matched by index, and the camera test registers MediaScanner as the media provider before
 * any screen starts.
 */
package com.symevia.kangbao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.symevia.kangbao.AppTestBase;
import com.symevia.kangbao.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoanTest extends AppTestBase {

    /** Runs the screen the activity just started, which must be of the given class. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Throws NullPointerException when the click started nothing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The title bar's title and step. */
    private static String bar(Activity a) {
        // The step comes from the bar's right-hand text, so a step screen yields, for example,
        // "个人信息 3/5".
        return text(a, R.id.vtb_tv_title) + " " + text(a, R.id.vtb_tv_right);
    }

    /** Clicks the view with that id in the screen and runs the screen it opens. */
    private static <T extends Activity> T go(Activity from, int id, Class<T> type) {
        click(from.findViewById(id));
        return next(from, type);
    }

    @Test
    public void theLoanTabListsSchoolsThatOpenTheirLoanPages() {
        // Granted before StartActivity is set up, so its location code runs with the permission
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        click(start.findViewById(R.id.am_loan));
        // Switching tabs leaves work on the main looper; idling runs it so the loan list is filled
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = start.findViewById(R.id.fl_lv_loan);
        shadowOf(list).populateItems();
        // Six rows in the tab. Row 2 is a school whose page is opened below, and row 1 carries the
        // "more" link used later.
        assertEquals(6, list.getCount());
        View school = list.getChildAt(2);
        assertEquals("宅宝幼儿园0", ((TextView) school.findViewById(R.id.item_fl_tv_school_name)).getText().toString());
        assertEquals("可分12期", ((TextView) school.findViewById(R.id.item_fl_tv_stage)).getText().toString());

        click(school.findViewById(R.id.item_fl_layout_click));
        SchoolLoanInfoActivity info = next(start, SchoolLoanInfoActivity.class);
        // This school shows no places left, yet its apply button still opens the application form.
        assertEquals("共0个贷款名额，剩余0个", text(info, R.id.item_asli_tv_loan_remain));
        go(info, R.id.item_asli_bt_apply, ApplyLoanActivity.class);

        click(list.getChildAt(1).findViewById(R.id.item_fl_tv_more));
        SchoolsLoanActivity more = next(start, SchoolsLoanActivity.class);
        // The "more" link opens the full list for that group, titled with the group name and
        // holding eight rows.
        assertEquals("幼儿园", text(more, R.id.vtb_tv_title));
        ListView all = more.findViewById(R.id.asl_lv_schools_loan);
        shadowOf(all).populateItems();
        assertEquals(8, all.getCount());
        click(all.getChildAt(6).findViewById(R.id.item_fl_layout_click));
        next(more, SchoolLoanInfoActivity.class);
    }

    @Test
    public void applyingStepsThroughEachFormToTheSummary() {
        ApplyLoanActivity apply = Robolectric.setupActivity(ApplyLoanActivity.class);
        ((SeekBar) apply.findViewById(R.id.aal_seekbar)).setProgress(30);
        // Progress 30 on the seek bar must show a limit of 2000.
        assertEquals("2000", text(apply, R.id.aal_tv_limit));
        // The rate screen is only checked for its title; the next click is made again on the form.
        RateCalculationActivity rate = go(apply, R.id.aal_tv_rate_calculation, RateCalculationActivity.class);
        assertEquals("利率计算", rate.mCustomToolBar.tvTitle.getText().toString());

        BoundIDcardActivity idcard = go(apply, R.id.aal_bt_commit, BoundIDcardActivity.class);
        assertEquals("个人身份证认证 1/5", bar(idcard));
        BoundBankcardActivity bank = go(idcard, R.id.abi_bt_commit, BoundBankcardActivity.class);
        assertEquals("绑定银行卡 2/5", bar(bank));
        // The bank step does not move on directly. It shows a check dialog, and that dialog's
        // vcp_bt_buy button starts the next step.
        click(bank.findViewById(R.id.abb_bt_commit));
        Dialog check = ShadowDialog.getLatestDialog();
        click(check.findViewById(R.id.vcp_bt_buy));
        BoundPersonalInfoActivity personal = next(bank, BoundPersonalInfoActivity.class);
        assertEquals("个人信息 3/5", bar(personal));
        BoundEmergencyActivity emergency = go(personal, R.id.abpi_bt_commit, BoundEmergencyActivity.class);
        assertEquals("紧急联系人 4/5", bar(emergency));
        // The three edit icons are matched by index with titles, and each opened screen receives
        // that index as its TYPE extra.
        int[] edits = {R.id.abe_iv_family_edit, R.id.abe_iv_friend_edit, R.id.abe_iv_colleague_edit};
        String[] titles = {"家人联系人", "朋友联系人", "同事联系人"};
        for (int i = 0; i < 3; i++) {
            AddEmergencyActivity add = go(emergency, edits[i], AddEmergencyActivity.class);
            assertEquals(i, add.getIntent().getIntExtra("TYPE", -1));
            assertEquals(titles[i], add.mCustomToolBar.tvTitle.getText().toString());
        }
        // The picture step's bar shows "最后一步" in place of a count.
        BoundHeadimgActivity head = go(emergency, R.id.abe_bt_commit, BoundHeadimgActivity.class);
        assertEquals("上传头像 最后一步", bar(head));
        SubmitLoaninfoActivity submit = go(head, R.id.abh_bt_commit, SubmitLoaninfoActivity.class);
        assertEquals("提交贷款资料", text(submit, R.id.vtb_tv_title));
    }

    @Test
    public void theSummaryReopensEachStepAndItsCommitCanBeRecalledAndReapplied() {
        SubmitLoaninfoActivity submit = Robolectric.setupActivity(SubmitLoaninfoActivity.class);
        // rows and steps are matched by index; each summary button must reopen its step's screen.
        int[] rows = {R.id.asl_bt_change_idcard, R.id.asl_bt_change_bankcard, R.id.asl_bt_change_personal_info,
                R.id.asl_bt_change_contacter, R.id.asl_bt_change_headimg};
        Class<?>[] steps = {BoundIDcardActivity.class, BoundBankcardActivity.class, BoundPersonalInfoActivity.class,
                BoundEmergencyActivity.class, BoundHeadimgActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // asSubclass only narrows the Class type so that go accepts it.
            go(submit, rows[i], steps[i].asSubclass(Activity.class));
        }
        click(submit.findViewById(R.id.asl_bt_commit));  // the agreement not ticked
        assertEquals("请先同意《借款协议》和《服务协议》", ShadowToast.getTextOfLatestToast());
        // With the box unticked, nothing is started.
        assertNull(shadowOf(submit).getNextStartedActivity());
        click(submit.findViewById(R.id.asl_cb_agree));
        ApplyLoanIngActivity ing = go(submit, R.id.asl_bt_commit, ApplyLoanIngActivity.class);
        assertEquals("贷款申请中", ing.mCustomToolBar.tvTitle.getText().toString());
        // Recalling asks for confirmation first. Only the dialog's confirm button opens the recall
        // screen, whose apply button leads back to the form.
        click(ing.findViewById(R.id.aali_bt_recall));
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.findViewById(R.id.vral_bt_confirm));
        RecallLoanActivity recall = next(ing, RecallLoanActivity.class);
        assertEquals("撤回贷款申请", text(recall, R.id.vtb_tv_title));
        go(recall, R.id.arl_bt_apply, ApplyLoanActivity.class);
    }

    /**
     * Matched by index with PICTURES. Only the head-picture screen, index 3, shows no
     * camera-or-album dialog.
     */
    private static final List<Class<? extends Activity>> PHOTO_SCREENS = Arrays.asList(BoundIDcardActivity.class,
            BoundBankcardActivity.class, BoundLicenseActivity.class, BoundHeadimgActivity.class);
    private static final int[] PICTURES = {R.id.abi_iv_front, R.id.abb_iv_take_photo, R.id.abi_iv_license,
            R.id.abh_iv_headimg};
    /**
     * Row positions in the camera-or-album list, passed as position and id to performItemClick.
     */
    private static final int CAMERA = 0, ALBUM = 1;

    /** Opens the screen and taps its picture; the first three then ask camera or album: answers with that row. */
    private static Activity takePhoto(int screen, int which) {
        // Each call sets up a new screen, so intents and permission requests from an earlier call
        // are not seen.
        Activity activity = Robolectric.setupActivity(PHOTO_SCREENS.get(screen));
        click(activity.findViewById(PICTURES[screen]));
        if (screen < 3) {
            // The choice dialog is an AlertDialog list. Its rows are populated so the chosen row
            // can be clicked with position and id both equal to which.
            ListView rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            shadowOf(rows).populateItems();
            rows.performItemClick(rows.getChildAt(which), which, which);
        }
        return activity;
    }

    @Test
    public void theAlbumIsPickedFromAndTheCameraIsAskedForFirst() {
        for (int i = 0; i < PHOTO_SCREENS.size(); i++) {
            if (i < 3) {
                // An album pick asks for an image of any type with request code 0.
                ShadowActivity.IntentForResult album = shadowOf(takePhoto(i, ALBUM)).getNextStartedActivityForResult();
                assertEquals(Intent.ACTION_PICK, album.intent.getAction());
                assertEquals("image/*", album.intent.getType());
                assertEquals(0, album.requestCode);
            }
            // Without the permission, the camera choice asks for CAMERA with request code 1, and
            // whatever it starts is not a capture intent. For index 3 this follows from the
            // picture tap alone.
            ShadowActivity camera = shadowOf(takePhoto(i, CAMERA));
            assertEquals(Manifest.permission.CAMERA, camera.getLastRequestedPermission().requestedPermissions[0]);
            assertEquals(1, camera.getLastRequestedPermission().requestCode);
            assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getNextStartedActivity().getAction());
        }
    }

    /**
     * The device's media provider, which Robolectric lacks: for an app targeting SDK 27, starting a camera intent
     * has it scan the file:// output (MediaStore.scanFile) and sends the content:// Uri it answers.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // Every call returns the same content Uri, whatever path it is given.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        // nothing else is asked of it
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] c, String w, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String w, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String w, String[] a) { return 0; }
    }

    @Test
    public void withTheCameraAllowedTheCameraTakesThePhoto() {
        // The provider is registered under MediaStore.AUTHORITY before any screen starts the
        // camera. Granting CAMERA lets each screen go straight to capture.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        for (int i = 0; i < PHOTO_SCREENS.size(); i++) {
            ShadowActivity.IntentForResult camera = shadowOf(takePhoto(i, CAMERA)).getNextStartedActivityForResult();
            // The capture intent carries an output location and uses request code 1, the same code
            // as the permission request in the previous test.
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
            assertTrue(camera.intent.hasExtra(MediaStore.EXTRA_OUTPUT));
            assertEquals(1, camera.requestCode);
        }
    }

    @Test
    public void theLicenseStepLeadsToTheLegalPersonsIdCard() {
        BoundLicenseActivity license = Robolectric.setupActivity(BoundLicenseActivity.class);
        // The license path counts six steps, and its next screen is the ID step titled for the
        // legal person.
        assertEquals("上传营业执照 1/6", bar(license));
        BoundIDcardActivity idcard = go(license, R.id.abi_bt_commit, BoundIDcardActivity.class);
        assertEquals("法人身份证认证", text(idcard, R.id.vtb_tv_title));
    }
}
