/*
 * Lets the signed-in user change nickname and avatar. xUtils injects the layout, views and click
 * handler, and init fills them from AppContext's current user while remembering the original
 * nickname. Tapping the avatar offers camera or album. Either path ends in the system crop
 * activity, whose returned bitmap is written as a JPEG into the image_compress folder, with its
 * path kept in targetpath. Commit posts only if that file exists or the nickname changed, sending
 * a multipart request. On a success code it updates the cached user and returns the avatar path to
 * the caller.
 */
package com.symevia.kangbao.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.bean.InfoObjectBean;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.utils.MyUtil;
import com.symevia.kangbao.view.CustomToolBar;
import com.symevia.kangbao.view.WaitDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * This annotation supplies the layout that x.view().inject sets in onCreate, which is why there is
 * no setContentView call.
 */
@ContentView(R.layout.activity_change_userinfo)
public class ChangeUserinfoActivity extends BaseActivity{

	/**
	 * Injected fields stay null until x.view().inject runs in onCreate.
	 */
	@ViewInject(R.id.customToolBar)
	CustomToolBar mCustomToolBar; // 工具栏

	@ViewInject(R.id.acu_iv_head)
	ImageView iv_head;//头像
	@ViewInject(R.id.acu_tv_phone)
	TextView tv_phone;//手机号
	@ViewInject(R.id.acu_et_nickname)
	EditText et_nickname;//昵称
	@ViewInject(R.id.acu_bt_commit)
	Button bt_commit;//提交修改
	
	private WaitDialog mWaitDialog;
	private Context context;//Activity上下文
    private final int REQUEST_CODE_PICK_IMAGE = 0;
    private final int REQUEST_CODE_CAPTURE_CAMEIA = 1;
	/**
	 * Permission request codes; onRequestPermissionsResult handles both the same way.
	 */
	private static final int TAKE_PHOTO_REQUEST_CODE = 1; //拍照的请求码
	private static final int TAKE_STORAGE_REQUEST_CODE = 2; //存储权限请求码
	/**
	 * Path of the JPEG written from the cropped bitmap; copied into targetpath.
	 */
	private String compressPath = "";
	private String headImage = "";
	private String mPictureFile = "";
	private String filePath = "";
	/**
	 * Avatar file to upload; commit and post test whether this file exists to decide whether a new
	 * avatar was chosen.
	 */
	private String targetpath = "";
	private final String TAG = "acui test ------ ";
	String reg_phone;
	String reg_passwd;
	String reg_code;
	/**
	 * Nickname at load time; commit compares the edit box with it to detect a change.
	 */
	private String nicknameOrg = "";
	/**
	 * Camera output URI, kept across the capture so the 102 result can hand it to crop.
	 */
	Uri imageFileUri; //照相后返回的路径
	File file;
	String imageFilePath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injects the @ContentView layout, the @ViewInject fields and the @Event handler; it must
		// run before init, which uses the injected views.
		x.view().inject(this);
		context = this;
		init();
	}

	private void init() {
		mCustomToolBar.setTitle(R.string.acu_tv_title);
		mCustomToolBar.showIvBack();
		mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 头像
		Glide.with(context).load("http://api.app.example/kangbaoapi/Public/myapp/"+AppContext.getCurrentUser().getHead()).bitmapTransform(new CropCircleTransformation(context))
				.placeholder(R.drawable.round_place_holder).into(iv_head);
		// The current avatar is loaded by appending the user's head value to the server path,
		// cropped to a circle, with a placeholder while loading.
		tv_phone.setText(AppContext.getCurrentUser().getPhone());//手机号
		et_nickname.setText(AppContext.getCurrentUser().getNick_name());//昵称
		// Moves the cursor after the prefilled nickname.
		et_nickname.setSelection(et_nickname.getText().length());
		nicknameOrg = AppContext.getCurrentUser().getNick_name();
	}
	
    /**
     * 点击空白处隐藏软键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // 隐藏键盘
        boolean handled;
        // When a view has focus, a touch reaching the activity hides the keyboard and reports
        // whether it was hidden; otherwise default touch handling decides.
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            handled = mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0); //隐藏键盘
        } else {
            handled = super.onTouchEvent(event);
        }

        return handled;
    }
    
    /**
     * xUtils binds this private method as the click handler for both IDs.
     */
    @Event({R.id.acu_iv_head, R.id.acu_bt_commit})
    private void onClick(View view){
    	switch (view.getId()) {
		case R.id.acu_iv_head:
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setItems(new String[]{"拍照", "从手机相册选择"}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			    if (which == 0) {
			        // Camera output goes to external storage, so without mounted storage only a
			        // toast is shown.
			        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			                // Checks CAMERA first, then WRITE_EXTERNAL_STORAGE, asking for at most
			                // one per tap; only when both are granted does capture start directly.
			                if (ContextCompat.checkSelfPermission(context,
			                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, TAKE_PHOTO_REQUEST_CODE);
			                } else if (ContextCompat.checkSelfPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE) 
			                		!= PackageManager.PERMISSION_GRANTED) {
			                	ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, TAKE_STORAGE_REQUEST_CODE);
			                }else{
			                	getImageFromCamera();
			                }
			            } else {
			                getImageFromCamera();
			            }
			        } else {
			            MyUtil.showToast(context, getString(R.string.toast_photo_failed));
			        }
			        
			    } else {
			        // Any index other than 0, which here can only be the album item at 1, opens
			        // the gallery.
			        getImageFromAlbum();
			    }
			}
			});
			Dialog dialog = builder.create();
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.show();
			break;
		case R.id.acu_bt_commit:
			// Example: nickname unchanged and no avatar file means finish with no request; a
			// changed nickname or an existing file means post.
			if(new File(targetpath).exists() || !et_nickname.getText().toString().equals(nicknameOrg)){
				post();
			}else{
				finish();
			}
			break;
		default:
			break;
		}
    }
    
	private void post() {
		// The wait dialog is created once on first submit and reused after that.
		if(mWaitDialog==null){
			mWaitDialog = new WaitDialog(context);
		}
		mWaitDialog.show();
		String url = "http://api.app.example/kangbaoapi/Public/myapp/?service=Mine.changemessage";
		// An empty nickname is refused with a toast before any request is built; the dialog,
		// already shown above, is dismissed first.
		if(et_nickname.getText().toString().equals("")||et_nickname.getText().toString().equals(null)){
			mWaitDialog.dismiss();
			MyUtil.showToast(context, getString(R.string.toast_nickname_is_null));
		}else{
			final String nick_name = et_nickname.getText().toString();
			RequestParams params = new RequestParams(url);
			params.setMultipart(true); // 头像文件以 multipart 上传
			params.addBodyParameter("user_id", AppContext.getCurrentUser().getUserID());
			params.addBodyParameter("nick_name", nick_name);
			
			if (new File(targetpath).exists()) { //如果有头像图片的路径，上传后台
				params.addBodyParameter("head", new File(targetpath));
			} else { //没有头像，只上传昵称
				params.addBodyParameter("head", "");
			}
			
			x.http().post(params, new Callback.CommonCallback<InfoObjectBean>() {
			    @Override
			    public void onSuccess(InfoObjectBean info) {
			    	System.out.println(TAG + info);
			    	// Code 1 means saved; the server's head value replaces the cached one only
			    	// when non-empty, so a nickname-only update keeps the old avatar.
			    	if(info.getData().getCode() == 1){//保存成功
			    		if(!info.getData().getInfo().getHead().equals("")){
			    			AppContext.getCurrentUser().setHead(info.getData().getInfo().getHead());
			    		}
			    		AppContext.getCurrentUser().setNick_name(nick_name);
			    		// The caller gets RESULT_OK with the local file path under head when an
			    		// avatar file exists, or an empty string otherwise.
			    		if (new File(targetpath).exists()) {
			    			Intent intent=new Intent();
				    		intent.putExtra("head", targetpath);
				    		setResult(Activity.RESULT_OK, intent);
				    		finish();
			    		}else{
			    			Intent intent=new Intent();
				    		intent.putExtra("head", "");
				    		setResult(Activity.RESULT_OK, intent);
			    			finish();
			    		}
					}
			    	// Runs for every code, so the server's message is toasted whether or not the
			    	// save succeeded.
			    	mWaitDialog.dismiss();
			    	MyUtil.showToast(context, info.getData().getMsg());
			    }
	
			    @Override
			    public void onError(Throwable ex, boolean isOnCallback) {
			        // A failed request only closes the dialog; the user sees no message.
			        ex.printStackTrace();
			        mWaitDialog.dismiss();
			    }
	
			    // Cancel and finish need no work, since the dialog is closed in onSuccess or
			    // onError.
			    @Override
			    public void onCancelled(Callback.CancelledException cex) {
	
			    }
	
			    @Override
			    public void onFinished() {
			
			    }
			});
		}
	}
	
    /**
     * 结果回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled, so a cancelled pick, shot or crop leaves the fields
        // as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Album result: resolves a file path, sets a fresh targetpath, then sends the
                // picked URI to crop.
                case 101: //相册选择路径
                    if (data != null) {
                        Uri uri = data.getData();
                        // A URI with an authority is queried for its DATA column; one without is
                        // taken as a plain file path.
                        if (!TextUtils.isEmpty(uri.getAuthority())) {
                            //查询选择图片
                            Cursor cursor = context.getContentResolver().query(
                                    uri,
                                    new String[]{MediaStore.Images.Media.DATA},
                                    null,
                                    null,
                                    null);
                            //返回 没找到选择图片
                            if (null == cursor) {
                                MyUtil.showToast(context, getString(R.string.toast_photo_not_found));
                                return;
                            }
                            //光标移动至开头 获取图片路径
                            cursor.moveToFirst();
                            filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            cursor.close();
                        } else {
                            filePath = uri.getPath();
                        }
                        
                        ContentResolver resolver = context.getContentResolver();
                        try {
                            mPictureFile = DateFormat.format("yyyyMMddhhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                            targetpath = getPhotoPath_Compress() + "com_" + mPictureFile;
                            // Opening the stream checks that the URI is readable;
                            // FileNotFoundException skips crop and shows a toast. The decoded
                            // bitmap is not kept.
                            BitmapFactory.decodeStream(resolver.openInputStream(uri));
                            crop(uri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            MyUtil.showToast(context, getString(R.string.toast_photo_not_found));
                        }
                    }
                    break;

                // The camera saved its photo at imageFileUri, set in getImageFromCamera, and that
                // image goes to crop.
                case 102: //相机获取图片And保存到手机(裁剪前)
                    crop(imageFileUri);//裁剪
                    break;
                    
                case 103: //裁剪并保存到手机(裁剪后)
                    if (data != null) {
						// The crop activity returns its bitmap in the data extra because crop sets
						// return-data.
						Bitmap bitmap = data.getParcelableExtra("data");
						mPictureFile = DateFormat.format("yyyyMMddhhmmss",
						Calendar.getInstance(Locale.CHINA)) + ".jpg";
						compressPath = getPhotoPath_Compress() + "com_"
						+ mPictureFile;
						// A new timestamped file, so a crop of a camera shot does not write over
						// the shot itself.
						file = new File(compressPath);
						try {
							BufferedOutputStream bos = new BufferedOutputStream(
									new FileOutputStream(file));
							// JPEG quality 100 keeps the 250x250 crop at full quality.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
							bos.flush();
							bos.close();
							targetpath = compressPath;
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Set even when the write failed, so commit's exists check then decides
						// whether an avatar is sent.
						targetpath = compressPath;
						// 圆型头像
						Glide.with(context).load(targetpath)
								.bitmapTransform(new CropCircleTransformation(context))
								.placeholder(R.drawable.round_place_holder)
								.into(iv_head);
					} else {
						MyUtil.showToast(context, getString(R.string.toast_photo_is_null));
					}
					break;
                default:
                	break;
            }
        }
        // super gets every result, after this method has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Both codes are handled alike; only the first result is read, as each request asks for
		// one permission.
		if ((requestCode == TAKE_PHOTO_REQUEST_CODE || requestCode == TAKE_STORAGE_REQUEST_CODE)
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			// Denied shows a dialog pointing to settings; granted starts capture.
			if(grantResults[0] != PackageManager.PERMISSION_GRANTED){
				AlertDialog.Builder builder = new AlertDialog.Builder(
						context);
				builder.setMessage("请到设置中打开相机权限");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
			} else {
				getImageFromCamera();
			}
		}
	}
	
    /**
     * 打开手机相册
     */
    protected void getImageFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
		// Code 101 routes the pick to the album branch of onActivityResult.
		startActivityForResult(intent, 101);
    }

    /**
     * 照相获取图片
     */
    private void getImageFromCamera() {
        Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mPictureFile = DateFormat.format("yyyyMMddhhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        filePath = getPhotoPath() + mPictureFile;
        // The camera writes into image_compress at targetpath; the later crop then points
        // targetpath at a newer file.
        targetpath = getPhotoPath_Compress() + "com_" + mPictureFile;
        imageFileUri = Uri.fromFile(new File(targetpath));
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
        // Code 102 routes the shot to crop.
        startActivityForResult(getImageByCamera, 102);
    }
    
    /**
     * 裁剪图片方法实现 
     * Uri uri 裁剪前的图片路径  
     *  aspectX aspectY 是宽高的比例 
     *  outputX outputY 是裁剪图片宽高
     */
    
	private void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		// The crop action takes its options as extras: 1:1 aspect, 250x250 output, scaling up
		// small images, and return-data so the bitmap comes back in the result.
		intent.setDataAndType(uri, "image/*");
		// 裁剪框的比例,1:1
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		int size = 250;
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		// The cropped bitmap arrives in onActivityResult under code 103.
		startActivityForResult(intent, 103);
	}
    
    /**
     * 存储原始图片路径
     * 手机SD卡根目录 /kangbao/image/
     */
    private String getPhotoPath() {
        // Creates the folder on first use; the returned path ends in a slash for appending file
        // names.
        File f = new File(Environment.getExternalStorageDirectory() + "/kangbao/image/");
        if (!f.exists()) {
            f.mkdirs();
        }
        return Environment.getExternalStorageDirectory() + "/kangbao/image/";
    }

    /**
     * 存储照片的路经图片
     * 手机SD卡根目录 /kangbao/image_compress
     */
    private String getPhotoPath_Compress() {
        // Same as getPhotoPath but for image_compress, which holds camera output and cropped
        // avatars.
        File f = new File(Environment.getExternalStorageDirectory() + "/kangbao/image_compress/");
        if (!f.exists()) {
            f.mkdirs();
        }
        return Environment.getExternalStorageDirectory() + "/kangbao/image_compress/";
    }
	
}
