/*
 * Collects bank card details: the title bar shows a step label, the photo icon opens a
 * camera-or-album chooser, and the commit button opens a phone verification dialog whose confirm
 * button starts BoundPersonalInfoActivity. On Android 6.0 and later, taking a photo first checks
 * the camera permission. It then names the file after the current time and asks the camera app to
 * write the picture into the kangbao/image_compress folder on external storage, creating that
 * folder if needed. The dialog field is shared by the chooser and the verification dialog and
 * holds whichever was created last.
 */
package com.symevia.kangbao.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.view.CustomFontTextview;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * 绑定银行卡页面
 */

public class BoundBankcardActivity extends BaseActivity implements View.OnClickListener{

    private Context context;
    /**
     * Holds the last dialog created, either the source chooser or the phone verification dialog;
     * the verification dialog's close listener dismisses whatever this field references at the
     * moment it is tapped.
     */
    private Dialog dialog;
    private ImageView iv_back;
    private TextView tv_step;
    private CustomFontTextview tv_title;
    private EditText et_phone;
    private EditText et_card_number;
    private TextView tv_bank;
    private TextView tv_city;
    private ImageView iv_take_photo;
    private Button bt_commit;
    private AlertDialog.Builder builder;
    // 手机验证弹窗控件
    private TextView tv_phone;
    private EditText et_code;
    private Button bt_check_commit;
    private TextView bt_getcode;
    private ImageView iv_close, iv_help;
    // 相机拍照请求码
    private static final int TAKE_PHOTO_REQUEST_CODE = 1;
    //照片名称
    private String mPictureFile = "";
    // 照片保存路径
    private String filePath = "";
    // 压缩照片保存路径
    private String targetpath = "";
    // 相册选择请求码
    private final int REQUEST_CODE_PICK_IMAGE = 0;
    // 相机拍照请求码
    private final int REQUEST_CODE_CAPTURE_CAMEIA = 1;
    // debug logcat
    private final String TAG = "id card take acitvity test ------ ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bound_bankcard);
        context = this;
        // init must run after setContentView, because each findViewById inside it looks up views
        // in that layout and returns null before it is set.
        init();
    }

    /**
     * Sets up the shared title bar: the title text, a visible back icon and the right-hand step
     * label in the app colour. In this method only the back icon, photo icon and commit button get
     * click listeners, and all of them go to onClick.
     */
    private void init(){
        tv_title = (CustomFontTextview)findViewById(R.id.vtb_tv_title);
        tv_title.setText(R.string.abb_title_name);
        iv_back = (ImageView) findViewById(R.id.vtb_iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        tv_step = (TextView) findViewById(R.id.vtb_tv_right);
        tv_step.setText(R.string.step_25);
        tv_step.setTextColor(getResources().getColor(R.color.colorApp));
        tv_step.setVisibility(View.VISIBLE);

        et_phone = (EditText)findViewById(R.id.abb_et_phone);
        et_card_number = (EditText)findViewById(R.id.abb_et_card_number);
        tv_bank = (TextView)findViewById(R.id.abb_tv_bank);
        tv_city = (TextView)findViewById(R.id.abb_tv_bank_city);
        iv_take_photo = (ImageView)findViewById(R.id.abb_iv_take_photo);
        iv_take_photo.setOnClickListener(this);
        bt_commit = (Button)findViewById(R.id.abb_bt_commit);
        bt_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //LeftIcon
            case R.id.vtb_iv_back:
                finish();
                break;
            case R.id.abb_iv_take_photo:
                choosePhotoSource();
                break;
            case R.id.abb_bt_commit:
                // A new verification dialog is built on each commit tap, so the dialog fields
                // below always point at the views of the latest one.
                dialog = new Dialog(context,R.style.alert_dialog_withDim);
                dialog.show();
                // The view is inflated with a null parent, so the layout params of its root are
                // not applied; the window size is set explicitly below instead.
                View view = LayoutInflater.from(context).inflate(R.layout.view_check_phone,null);
                iv_close = (ImageView)view.findViewById(R.id.vcp_iv_close);
                iv_help = (ImageView)view.findViewById(R.id.vcp_iv_help);
                bt_check_commit = (Button)view.findViewById(R.id.vcp_bt_buy);
                bt_getcode = (Button)view.findViewById(R.id.vcp_bt_getcode);
                tv_phone = (TextView)view.findViewById(R.id.vcp_tv_phone);
                et_code = (EditText)view.findViewById(R.id.vcp_et_code);
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                bt_check_commit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming starts BoundPersonalInfoActivity with no extras; this
                        // listener does not dismiss the dialog.
                        Intent intent = new Intent(context,BoundPersonalInfoActivity.class);
                        startActivity(intent);
                    }
                });
                dialog.setContentView(view);
                Window dialogWindow = dialog.getWindow();
                // setPadding takes pixels. With the MATCH_PARENT width below, a 1080-pixel-wide
                // screen leaves about 880 pixels for the dialog content.
                dialogWindow.getDecorView().setPadding(100,0,100,0);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // Writing the attributes back is what applies the new width and height to the
                // window, which is already showing at this point.
                dialogWindow.setAttributes(lp);
                break;
        }
    }

    private void choosePhotoSource() {
        builder = new AlertDialog.Builder(this);
        // The item position decides the action: 0 is the camera entry and 1 the album entry,
        // matching the which checks below.
        builder.setItems(new String[] { getString(R.string.tv_camera), getString(R.string.tv_album) },
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // 相机拍照（先进行权限检查）
//                采用动态权限检查，仅针对6.0及更高版本
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // If the permission is missing, only the system prompt is shown,
                                // using request code 1. The camera starts in this listener only
                                // when permission is already granted or the device runs below
                                // Android 6.0.
                                if (ContextCompat.checkSelfPermission(context,
                                        android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    // 先请求获得照相机权限
                                    ActivityCompat.requestPermissions((Activity)context,
                                            new String[] { android.Manifest.permission.CAMERA },
                                            BoundBankcardActivity.TAKE_PHOTO_REQUEST_CODE);
                                } else {
                                    getImageFromCamera();
                                }

                            } else {
                                getImageFromCamera();
                            }

                        } else if (which == 1) {
                            // 从相册获取
                            getImageFromAlbum();
                        }
                    }
                });
        dialog = builder.create();
        // Must be called before show(), because window features cannot be requested once the
        // dialog content has been set up.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉.布局标题栏

        dialog.show();
    }

    /**
     * 从相册选择图片
     */
    protected void getImageFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Album results come back with request code 0, which keeps them apart from the camera's
        // code 1.
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * 从相机获取图片
     */
    protected void getImageFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 以当前时间命名照片
        mPictureFile = DateFormat.format("yyyyMMddhhmmss",
                Calendar.getInstance(Locale.CHINA)) + ".jpg";

        // Both paths reuse the same name: fourteen digits from the current time plus .jpg. The
        // 'hh' pattern is the 12-hour clock, so 3 a.m. and 3 p.m. both give 03, and two captures
        // in the same second share a name.
        filePath = getPhotoPath() + mPictureFile;
        // For a name N this is the image_compress folder plus com_N. Only this path is passed to
        // the camera, so the full capture is written straight into that folder.
        targetpath = getPhotoPath_Compress() + "com_" + mPictureFile;

        Uri imageUri = Uri.fromFile(new File(targetpath));

        // 指定照片保存路径（SD卡）
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        System.out.println(TAG + targetpath);
        // Uses request code 1, the same number as the permission request above.
        startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);

    }

    /**
     * 得到照片的路径
     */
    private String getPhotoPath() {
        // Creates kangbao/image and any missing parent folders on first use; the returned string
        // ends with a slash so a file name can be appended directly.
        File f = new File(Environment.getExternalStorageDirectory()  + "/kangbao/image/");
        if (!f.exists()) {
            f.mkdirs();
        }

        return Environment.getExternalStorageDirectory()  + "/kangbao/image/";
    }

    /**
     * 得到减小后的照片的路径
     */
    private String getPhotoPath_Compress() {
        // Does the same for kangbao/image_compress, the folder that targetpath, and so the camera
        // output, points into.
        File f = new File(Environment.getExternalStorageDirectory()  + "/kangbao/image_compress/");
        if (!f.exists()) {
            f.mkdirs();
        }

        return Environment.getExternalStorageDirectory()  + "/kangbao/image_compress/";
    }
}
