/*
 * Shows the settings screen, whose rows open the address, password, question-list and help
 * screens, share an invite link to WeChat, or log out. xUtils binds the layout, the row fields and
 * the click method from annotations. The logout confirmation's views are bound later, when that
 * dialog is inflated, so their fields stay unset until the logout row is first tapped. init must
 * run after injection because it uses the injected toolbar. The share menu calls shareToWeChat,
 * which builds a web-page message from the current user's invite URL and closes the share menu.
 * Confirming logout clears the stored password and the in-memory user ID before finishing.
 */
package com.symevia.kangbao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TableRow;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.utils.MyUtil;
import com.symevia.kangbao.utils.Util;
import com.symevia.kangbao.view.CustomToolBar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;

    @ViewInject(R.id.as_tr_myquestion)
    TableRow myquestion;
    @ViewInject(R.id.as_tr_help)
    TableRow help;
    @ViewInject(R.id.as_tr_address)
    TableRow tr_address;
    @ViewInject(R.id.as_tr_change_password)
    TableRow tr_change_password;
    @ViewInject(R.id.as_tr_share)
    TableRow tr_share;
    @ViewInject(R.id.as_tr_logout)
    TableRow tr_logout;

    /**
     * These three views belong to the confirmation dialog layout, not the activity layout; the
     * inject call in the logout case fills them in, and they are null until then.
     */
    @ViewInject(R.id.vcd_bt_cancel)
    TextView vcd_bt_cancel;

    @ViewInject(R.id.vcd_bt_commit)
    TextView vcd_bt_commit;

    @ViewInject(R.id.vcd_tv_message)
    TextView vcd_tv_message;

    /**
     * dialog holds the share menu and dialogConfirm the logout confirmation; shareToWeChat
     * dismisses dialog, so the share menu must have been created before a share is sent.
     */
    private Context context;
    private Dialog dialog, dialogConfirm;
    private SharedPreferences sp;

    /**
     * Edge length in pixels of the square thumbnail attached to shared messages.
     */
    private static final int THUMB_SIZE = 150;
    private IWXAPI wechat_api;
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        context = this;
        init();
    }

    /**
     * 创建微信分享接口并初始化标题栏
     */
    private void init() {

        // One API object serves the whole activity: it checks whether WeChat is installed and it
        // sends the share request.
        wechat_api = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID);

        // This is the preference file that confirming logout writes the blanked password into.
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);

        mCustomToolBar.setTitle(R.string.as_address_tv_title);
        mCustomToolBar.showIvBack();
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * One handler serves the rows and the two confirmation buttons. The button ids only fire after
     * the logout dialog's view has been injected, because that is when xUtils binds events on it.
     */
    @Event({R.id.as_tr_address, R.id.as_tr_change_password, R.id.as_tr_myquestion,
            R.id.as_tr_help, R.id.as_tr_share, R.id.as_tr_logout, R.id.vcd_bt_cancel,
            R.id.vcd_bt_commit})
    private void onClick(View v) {

        switch (v.getId()) {
            case R.id.as_tr_address: {
                Intent intent = new Intent(context, AddressActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.as_tr_change_password: {
                Intent intent = new Intent(context, TableChangePasswordActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.as_tr_myquestion: {
                Intent intent = new Intent(context, TableReturnQuestionsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.as_tr_help: {
                Intent intent = new Intent(context, TableHelpActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.as_tr_share: {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Menu positions map to the handler below: 0 shares to a chat session, 1 to the
                // timeline, and 2, the cancel text, only closes the menu.
                builder.setItems(new String[]{getString(R.string.as_share1), getString(R.string.as_share2),
                        getString(R.string.bt_cancel)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            if (wechat_api.isWXAppInstalled()) {
                                shareToWeChat(false);
                            } else {
                                MyUtil.showToast(context, "未安装微信");
                            }
                            dialog.dismiss();
                        } else if (which == 1) {
                            if (wechat_api.isWXAppInstalled()) {
                                shareToWeChat(true);
                            } else {
                                MyUtil.showToast(context, "未安装微信");
                            }
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }

                });
                dialog = builder.create();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
                break;
            }

            case R.id.as_tr_logout: {
                // A new dialog is built on every tap, so dialogConfirm always points at the
                // confirmation shown most recently, which the cancel and commit cases dismiss.
                dialogConfirm = new Dialog(context, R.style.alert_dialog_withDim);
                View view = LayoutInflater.from(context).inflate(R.layout.view_confirm_dialog, null);
                // Binds the vcd_ fields and their click events to this freshly inflated view; the
                // setText call below depends on this having run.
                x.view().inject(this, view);
                dialogConfirm.setContentView(view);
                Window dialogWindow = dialogConfirm.getWindow();
                // With the width set to MATCH_PARENT below, the 100-pixel side padding makes the
                // box 200 pixels narrower than the screen, centred.
                dialogWindow.getDecorView().setPadding(100, 0, 100, 0);
                dialogWindow.setGravity(Gravity.CENTER);

                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
                dialogConfirm.show();
                vcd_tv_message.setText("是否确定退出登录?");
                break;
            }
            case R.id.vcd_bt_cancel: {
                dialogConfirm.dismiss();
                break;
            }
            case R.id.vcd_bt_commit: {
                // Only the password is blanked. commit writes synchronously, so the value is
                // stored before the screen closes.
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("PASSWORD", "");
                editor.commit();
                // The in-memory user object is kept, but its ID becomes the empty string.
                AppContext.getCurrentUser().setUserID("");
                dialogConfirm.dismiss();
                finish();
                break;
            }
        }
    }

    private void shareToWeChat(boolean toTimeline) {

        WXWebpageObject webpage = new WXWebpageObject();
        // The user ID is appended straight after the invite URL with no separator, so an ID of 42
        // becomes the final characters "42" of the link.
        webpage.webpageUrl = AppContext.getCurrentUser().getInvite_url() + AppContext.getCurrentUser().getUserID();
        System.out.println("wechat register url --- " + webpage.webpageUrl);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = getString(R.string.share_to_wechat_title);
        msg.description = getString(R.string.share_to_wechat_description);
        // The launcher icon is scaled to 150 by 150 with filtering, the full-size bitmap is
        // released at once, and the thumbnail is turned into bytes for thumbData.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        bmp.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tags each request with "webpage" followed by the current milliseconds.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // true posts to the WeChat timeline and false to a chat session.
        if (toTimeline){
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        // sendReq reports whether the request was handed over; the result is only printed.
        boolean sent = wechat_api.sendReq(req);
        System.out.println("wechat test --- " + sent);
        dialog.dismiss();
    }

    /**
     * Appends the current time in milliseconds to type. A null type yields the bare millisecond
     * string, and two calls within the same millisecond give the same tag.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
