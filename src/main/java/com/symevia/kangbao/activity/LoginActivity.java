/*
 * Signs a user in with phone and password, then closes the screen. In onCreate, xUtils injects the
 * views and init restores the last phone number from the "userInfo" preferences, makes the
 * keyboard Go action call login, and on API 23+ asks for any of five runtime permissions not yet
 * granted. The eye icon switches the password field between visible and masked input, with
 * password_visible_flag tracking the current state. login checks the password format locally, then
 * sends a GET with the phone and the digested password. On a success code it stores the phone,
 * fills a User for AppContext and finishes; otherwise it stores the phone and toasts the server
 * message.
 */
package com.symevia.kangbao.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.bean.InfoArrayBean;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.entity.User;
import com.symevia.kangbao.inteface.MyCallBack;
import com.symevia.kangbao.utils.MyUtil;
import com.symevia.kangbao.utils.XUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity{
    private Context context;

    @ViewInject(R.id.al_et_password)
    EditText et_password;
    @ViewInject(R.id.al_et_phone)
    EditText et_phone;
    @ViewInject(R.id.al_iv_password_visible)
    ImageView iv_password_visible;
    @ViewInject(R.id.al_tv_register)
    TextView tv_register;
    @ViewInject(R.id.al_bt_commit)
    Button bt_commit;
    @ViewInject(R.id.al_tv_forget)
    TextView tv_forget;

    /**
     * Opened in init; onResume also reads it, which works because onCreate always runs before the
     * first onResume.
     */
    private SharedPreferences sp;//存储sp对象

    /**
     * Boxed Boolean that stays null until init sets it to false, so a click handled before init
     * would fail when getEvent unboxes it.
     */
    private Boolean password_visible_flag;

    //权限判断和申请
    private final static int REQUEST_CODE = 1;  //请求码
    //所需的全部权限
    static final private String[] PERMISSIONS = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.CAMERA",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"
    };
    /**
     * Request code sent with the batch permission request in getPermissions.
     */
    private static final int PERMISSIONS_REQUEST = 0x7f;
    /**
     * Rebuilt on every getPermissions call and holds only the permissions not yet granted.
     */
    ArrayList<String> mPermissionsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before init, because init dereferences the injected views and would throw on
        // null fields.
        x.view().inject(this);
        context = this;
        init();
    }

    public void init() {
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);//指定操作的是userInfo.xml文件

        String phone = sp.getString("PHONE","");
        // Only the phone number is restored, and the password field always starts empty. login
        // always stores PASSWORD as an empty string.
        String password = "";

        et_phone.setText(phone);
        // Puts the cursor after the restored number.
        et_phone.setSelection(et_phone.length());
        et_password.setText(password);
        et_password.setSelection(et_password.getText().length());
        // Sets the default font here and again in getEvent after switching back to masked input,
        // so both states use the same typeface.
        et_password.setTypeface(Typeface.DEFAULT);

        et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Go action logs in. Returning false for any other action leaves it to
                // the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_GO ) {
                    System.out.println(AppContext.TAG+"search");
                    login();
                    handled = true;
                }
                return handled;
            }
        });

        password_visible_flag = false;

        //权限判断和申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){//如果 API level 是大于等于 23(Android 6.0) 时
            //判断是否具有权限
            getPermissions();
        }
    }

    /**
     * Checks all five permissions through addPermission, then asks for the missing ones in one
     * call. If only the camera is missing, the request carries a one-element array. If all are
     * granted, no dialog appears.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void getPermissions() {
        mPermissionsList = new ArrayList<>();

        //逐个判断是否还有未通过的权限
        addPermission(PERMISSIONS[0]);
        addPermission(PERMISSIONS[1]);
        addPermission(PERMISSIONS[2]);
        addPermission(PERMISSIONS[3]);
        addPermission(PERMISSIONS[4]);
        //申请权限
        if (mPermissionsList.size() > 0){//有权限没有通过，需要申请
            requestPermissions(mPermissionsList.toArray(new String[mPermissionsList.size()]),PERMISSIONS_REQUEST);
        }
    }

    /**
     * Any ungranted permission is added to the list, whether or not a rationale should be shown;
     * the rationale check changes only the return value. A granted permission adds nothing and
     * returns true.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(String permission)
    {   //已授权或需要说明理由时返回true，未授权且无需说明时返回false
        if(checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
        {//如果应用没有获得对应权限，则添加到列表中，准备批量申请
            if(shouldShowRequestPermissionRationale(permission))
            {
                mPermissionsList.add(permission);
                return true;
            }
            else
            {
                mPermissionsList.add(permission);
                return false;
            }
        }
        return true;
    }

    /**
     * xUtils routes clicks from the four listed views to this method, and the view id selects the
     * action.
     */
    @Event(value = {R.id.al_tv_register,R.id.al_iv_password_visible,R.id.al_bt_commit,R.id.al_tv_forget})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.al_tv_register:
                Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.al_iv_password_visible:
                if(!password_visible_flag){
                    password_visible_flag = true;
                    iv_password_visible.setImageResource(R.drawable.image_password_sel);
                    // Shows the text in clear. Changing the input type can move the cursor, so
                    // setSelection puts it back at the end.
                    et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_password.setSelection(et_password.getText().length());
                }else{
                    password_visible_flag = false;
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_password.setSelection(et_password.getText().length());
                    et_password.setTypeface(Typeface.DEFAULT);
                    iv_password_visible.setImageResource(R.drawable.image_password);
                }
                break;
            case R.id.al_bt_commit:
                login();
                break;
            // This is the last case, so it needs no break.
            case R.id.al_tv_forget:
                intent = new Intent(LoginActivity.this,TableResetPasswordActivity.class);
                startActivity(intent);
        }
    }

    private void login(){
        // The format check runs before any network call. Invalid input only shows a toast.
        if(!MyUtil.isPassword(et_password.getText().toString())){
            MyUtil.showToast(context,getString(R.string.toast_type_right_password));
        }else {
            String url = "https://api.shop-service.example/kangbaoapi/Public/myapp/?service=User.login";

            Map<String, String> params = new HashMap<String, String>();
            params.put("phone", et_phone.getText().toString());
            // The password is passed through MyUtil.getMD5 before sending, so the plain text never
            // goes into the request parameters.
            params.put("passwd", MyUtil.getMD5(et_password.getText().toString()));
            XUtil.Get(url, params, new MyCallBack<InfoArrayBean>() {
                @Override
                public void onSuccess(InfoArrayBean result) {
                    SharedPreferences.Editor editor = sp.edit();

                    super.onSuccess(result);
                    // The server reports success with code 1. Any other code goes to the else
                    // branch with its message.
                    if(result.getData().getCode() == 1) {
                        editor.putString("PHONE",et_phone.getText().toString());
                        // PASSWORD is cleared in both branches, which matches init leaving the
                        // password field blank.
                        editor.putString("PASSWORD", "");
                        editor.commit();//提交 存入userInfo

                        User user = new User();
                        // Each field is read from the first entry of the info list, so a success
                        // reply must contain at least one entry.
                        user.setUserID(result.getData().getInfo().get(0).getId());
                        user.setNick_name(result.getData().getInfo().get(0).getNick_name());
                        user.setHead(result.getData().getInfo().get(0).getHead());
                        user.setPhone(result.getData().getInfo().get(0).getPhone());
                        user.setStatus(result.getData().getInfo().get(0).getStatus());
                        user.setType(result.getData().getInfo().get(0).getType());
                        // The user is a dealer only when is_dealer is exactly 1; any other value
                        // gives false.
                        user.setDealer(result.getData().getInfo().get(0).getIs_dealer() == 1);
                        AppContext.setUser(user);

                        LoginActivity.this.finish();
                    }else{
                        // The phone is saved even on failure, so the number is filled in again on
                        // the next visit.
                        editor.putString("PHONE",et_phone.getText().toString());
                        editor.putString("PASSWORD", "");
                        editor.commit();//提交 存入userInfo
                        MyUtil.showToast(context, result.getData().getMsg());
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the stored phone each time the screen comes back to the foreground, overwriting
        // whatever was typed before.
        String phone = sp.getString("PHONE","");
        et_phone.setText(phone);
        et_phone.setSelection(et_phone.length());
    }
}
