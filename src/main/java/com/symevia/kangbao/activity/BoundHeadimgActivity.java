/*
 * Lets the user take a photo on the last step, then continue to SubmitLoaninfoActivity. Tapping
 * the image goes straight to the camera with no album option. On Android 6.0 and later the camera
 * permission is checked first, and if it is missing only the permission prompt appears. The camera
 * is told to write a JPEG named after the current time into kangbao/image_compress on external
 * storage. The path helpers here build strings only and create no folders.
 */
package com.symevia.kangbao.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.view.CustomFontTextview;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * 上传手持身份证照片页面
 */

public class BoundHeadimgActivity extends BaseActivity implements View.OnClickListener{

    private Context context;
    private Dialog dialog;
    private ImageView iv_back;
    private TextView tv_step;
    private CustomFontTextview tv_title;
    private ImageView iv_image;
    private Button bt_commit;
    private AlertDialog.Builder builder;

    // 相机拍照请求码
    private static final int TAKE_PHOTO_REQUEST_CODE = 1;
    //照片名称
    private String mPictureFile = "";
    // 照片保存路径
    private String filePath = "";
    // 压缩照片保存路径
    private String targetpath = "";
    // 相机拍照请求码
    private final int REQUEST_CODE_CAPTURE_CAMEIA = 1;
    private String TAG = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bound_headimg);
        context = this;
        init();
    }

    /**
     * Sets up the title bar with the step_last label and sends taps on the back icon, the image
     * and the commit button to onClick.
     */
    private void init(){
        tv_title = (CustomFontTextview)findViewById(R.id.vtb_tv_title);
        tv_title.setText(R.string.abh_title_name);
        iv_back = (ImageView) findViewById(R.id.vtb_iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        tv_step = (TextView) findViewById(R.id.vtb_tv_right);
        tv_step.setText(R.string.step_last);
        tv_step.setTextColor(getResources().getColor(R.color.colorApp));
        tv_step.setVisibility(View.VISIBLE);

        iv_image = (ImageView)findViewById(R.id.abh_iv_headimg);
        iv_image.setOnClickListener(this);
        bt_commit = (Button)findViewById(R.id.abh_bt_commit);
        bt_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //LeftIcon
            case R.id.vtb_iv_back:
                finish();
                break;
            case R.id.abh_iv_headimg:
                choosePhotoSource();
                break;
            case R.id.abh_bt_commit:
                // Commit starts SubmitLoaninfoActivity with no extras, whether or not a photo was
                // taken.
                Intent intent = new Intent(context,SubmitLoaninfoActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Goes straight to the camera. If the permission is missing on Android 6.0 or later, the
     * prompt uses request code 1 and the camera is not started in this call.
     */
    private void choosePhotoSource(){
        // 相机拍照（先进行权限检查）
//                采用动态权限检查，仅针对6.0及更高版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,
                    android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // 先请求获得照相机权限
                ActivityCompat.requestPermissions((Activity)context,
                        new String[] { android.Manifest.permission.CAMERA },
                        BoundHeadimgActivity.TAKE_PHOTO_REQUEST_CODE);
            } else {
                getImageFromCamera();
            }

        } else {
            getImageFromCamera();
        }
    }
    /**
     * 从相机获取图片
     */
    protected void getImageFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 以当前时间命名照片
        mPictureFile = DateFormat.format("yyyyMMddhhmmss",
                Calendar.getInstance(Locale.CHINA)) + ".jpg";

        // The name is fourteen digits from the current time on the 12-hour clock plus .jpg.
        // targetpath becomes image_compress/com_ plus that name and is the only path passed to the
        // camera.
        filePath = getPhotoPath() + mPictureFile;
        targetpath = getPhotoPath_Compress() + "com_" + mPictureFile;

        Uri imageUri = Uri.fromFile(new File(targetpath));

        // 指定照片保存路径（SD卡）
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        System.out.println(TAG + targetpath);
        // Launched with request code 1, the same value the permission prompt uses.
        startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);

    }


    /**
     * 得到照片的路径
     */
    private String getPhotoPath() {
        // Builds the path string only and creates no folder; the trailing slash lets a file name
        // be appended directly.
        return Environment.getExternalStorageDirectory()  + "/kangbao/image/";
    }

    /**
     * 得到减小后的照片的路径
     */
    private String getPhotoPath_Compress() {
        // Also builds only a string for image_compress, the folder that holds the camera's output
        // file, and creates nothing on disk.
        return Environment.getExternalStorageDirectory()  + "/kangbao/image_compress/";
    }
}
