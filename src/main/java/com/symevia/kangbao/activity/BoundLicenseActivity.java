/*
 * Shows the business-license step of a binding flow: a title bar with a back button and a step
 * label, a tappable license image, and a commit button. Tapping the image opens a two-item
 * chooser. The camera item checks the CAMERA runtime permission on Android 6.0 and later before
 * launching capture. The album item launches a gallery pick. A capture is told to write into a
 * timestamped file under the external-storage image_compress folder, whose path is kept in
 * targetpath. Commit moves on to BoundIDcardActivity, passing TYPE 1.
 */
package com.symevia.kangbao.activity;

import android.Manifest;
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
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.view.CustomFontTextview;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * 营业执照Activity
 */
public class BoundLicenseActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout layout_title_bar;//标题栏
    private CustomFontTextview tv_title;//标题
    private ImageView iv_back;//返回键
    private TextView tv_step;//步骤流程
    private ImageView iv_license;//选择营业执照照片
    private Button bt_commit;//提交信息
    private Context context;//Activity上下文
    private AlertDialog.Builder builder;
    private Dialog dialog;
    /**
     * Also used as the request code when CAMERA permission is asked for, so a permission answer
     * would arrive under the value 1.
     */
    private static final int TAKE_PHOTO_REQUEST_CODE = 1; //拍照的请求码
    /**
     * Timestamped file name from the last camera launch; filePath and targetpath are both built
     * from it.
     */
    private String mPictureFile = "";
    private String filePath = "";
    /**
     * Path the capture app is told to save the photo to.
     */
    private String targetpath = "";
    private final int REQUEST_CODE_PICK_IMAGE = 0;
    private final int REQUEST_CODE_CAPTURE_CAMEIA = 1;
    /**
     * Sent as the TYPE extra when commit opens BoundIDcardActivity.
     */
    private final int TYPE_CODE_LEGAL_PERSON = 1;
    private final String TAG = "id card take acitvity test ------ ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bound_license);
        context = this;
        // init looks views up by ID, so it must run after setContentView has inflated the layout.
        init();
    }

    private void init() {
        tv_title = (CustomFontTextview) findViewById(R.id.vtb_tv_title);
        tv_title.setText(R.string.abl_tv_title);
        iv_back = (ImageView) findViewById(R.id.vtb_iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        tv_step = (TextView) findViewById(R.id.vtb_tv_right);
        tv_step.setText(R.string.step_16);
        tv_step.setTextColor(getResources().getColor(R.color.colorApp));
        tv_step.setVisibility(View.VISIBLE);
        iv_license = (ImageView) findViewById(R.id.abi_iv_license);
        iv_license.setOnClickListener(this);
        bt_commit = (Button) findViewById(R.id.abi_bt_commit);
        bt_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view ID; the three handled IDs are the ones given this listener in init.
        switch (v.getId()) {
            case R.id.vtb_iv_back:
                finish();
                break;
            case R.id.abi_iv_license:
                choosePhotoSource();
                break;
            case R.id.abi_bt_commit:
            	Intent intent = new Intent(context, BoundIDcardActivity.class);
                intent.putExtra("TYPE", TYPE_CODE_LEGAL_PERSON);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void choosePhotoSource() {
        builder = new AlertDialog.Builder(this);
        // Index 0 is camera and 1 is album, matching the order of this array, which the which
        // checks below rely on.
        builder.setItems(new String[]{getString(R.string.tv_camera), getString(R.string.tv_album)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // Runtime permissions exist only from Android 6.0 (API 23); on older systems
                    // the install-time grant applies, so capture starts directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            // Asks for CAMERA and does not launch capture on this tap; after a
                            // grant the user picks the camera item again.
                            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, TAKE_PHOTO_REQUEST_CODE);
                        } else {
                            getImageFromCamera();
                        }
                    } else {
                        getImageFromCamera();
                    }
                } else if (which == 1) {
                    getImageFromAlbum();
                }
            }
        });
        dialog = builder.create();
        // The no-title feature has to be requested before the dialog is shown, hence this order.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }


    /**
     * 打开手机相册
     */
    protected void getImageFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The gallery result comes back under request code 0.
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * 照相获取图片
     */
    protected void getImageFromCamera() {
        Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The name is the current time in the yyyyMMddhhmmss pattern plus .jpg, so two shots in
        // the same second get the same name.
        mPictureFile = DateFormat.format("yyyyMMddhhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        // filePath points into the image folder, but only targetpath is handed to the camera.
        filePath = getPhotoPath() + mPictureFile;
        targetpath = getPhotoPath_Compress() + "com_" + mPictureFile;
        // A file URI to the output file; EXTRA_OUTPUT asks the capture app to save the full image
        // there instead of returning a thumbnail.
        Uri imageUri = Uri.fromFile(new File(targetpath));
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        System.out.println(TAG + targetpath);
        startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA);
    }

    /**
     * 存储原始图片路径
     * 手机SD卡根目录/kangbao/image/
     */
    private String getPhotoPath() {
        // Creates the folder when absent and ignores the mkdirs result; the returned path ends in
        // a slash so callers can append a file name.
        File f = new File(Environment.getExternalStorageDirectory() + "/kangbao/image/");
        if (!f.exists()) {
            f.mkdirs();
        }
        return Environment.getExternalStorageDirectory() + "/kangbao/image/";
    }

    /**
     * 存储照片的路经图片
     * 手机SD卡根目录/kangbao/image_compress
     */
    private String getPhotoPath_Compress() {
        // Same as getPhotoPath but for the image_compress folder, which receives camera output
        // here.
        File f = new File(Environment.getExternalStorageDirectory() + "/kangbao/image_compress/");
        if (!f.exists()) {
            f.mkdirs();
        }
        return Environment.getExternalStorageDirectory() + "/kangbao/image_compress/";
    }

}
