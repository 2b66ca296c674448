/*
 * Lets the signed-in user change their password. The commit button and the keyboard's Go action on
 * the confirm field both call commit(), which checks the form and only then calls
 * changePassword(). changePassword() sends the user id and the MyUtil.getMD5 output of the old and
 * new passwords as a GET request. When the server returns code 1, the stored PASSWORD entry is
 * blanked and the login screen replaces this one.
 */
package com.symevia.kangbao.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.bean.InfoObjectBean;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.inteface.MyCallBack;
import com.symevia.kangbao.utils.MyUtil;
import com.symevia.kangbao.utils.XUtil;
import com.symevia.kangbao.view.CustomToolBar;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_table_change_password)
public class TableChangePasswordActivity extends BaseActivity {

    // view
    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;
    @ViewInject(R.id.atcp_et_old_password)
    EditText et_old_password;
    @ViewInject(R.id.atcp_et_new_passeord1)
    EditText et_password1;
    @ViewInject(R.id.atcp_et_new_passeord2)
    EditText et_password2;
    @ViewInject(R.id.atcp_bt_commit)
    Button bt_commit;

    // 存储
    private SharedPreferences sp;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The xUtils inject call applies the @ContentView layout and fills the @ViewInject fields.
        // It must run before init(), which uses mCustomToolBar and et_password2 and would find
        // them null otherwise.
        x.view().inject(this);
        context = this;
        init();
    }

    public void init(){

        // Opened here so the success callback in changePassword() can write to the same "userInfo"
        // preferences.
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);

        mCustomToolBar.setTitle(R.string.atcp_tv_title);
        mCustomToolBar.showIvBack();
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Pressing Go on the confirm field does the same as tapping the commit button.
        et_password2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_GO:
                        commit();
                        // Returning true consumes the Go action. Any other action returns false,
                        // so the keyboard's default handling still runs.
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * xUtils registers this private method as the click handler for each listed view id.
     */
    @Event({
            R.id.atcp_bt_commit
    })
    private void getEvent(View view) {
        switch (view.getId()){
            case R.id.atcp_bt_commit:
                commit();
                break;
        }
    }

    /**
     * The checks run top to bottom and stop at the first one that fails, showing a single toast.
     * For example, if the new password equals the old one, the third check fires and no request is
     * sent, whatever the confirm field holds.
     */
    private void commit() {
        // 检查填写是否正确
        if (! MyUtil.isPassword(et_old_password.getText().toString())){
            MyUtil.showToast(context,"请输入旧密码");
        }else if (! MyUtil.isPassword(et_password1.getText().toString())){
            MyUtil.showToast(context,"请输入新密码");
        }else if (et_password1.getText().toString().equals(et_old_password.getText().toString())){
            MyUtil.showToast(context, "新密码不能与旧密码相同");
        }else if (! MyUtil.isPassword(et_password2.getText().toString())){
            MyUtil.showToast(context,"请输入确认密码");
        }else if (! et_password1.getText().toString().equals(et_password2.getText().toString())) {
            MyUtil.showToast(context,"两次密码输入不一致");
        }else {
            changePassword();
        }
    }

    // 修改密码
    private void changePassword() {
        Map<String,String> map = new HashMap<>();
        // getUserID() is called directly on AppContext.getCurrentUser(), so a current user must
        // already be set.
        map.put("user_id", AppContext.getCurrentUser().getUserID());
        map.put("oldpassword",MyUtil.getMD5(et_old_password.getText().toString()));
        // The value is read from the confirm field. commit() only gets here when both new-password
        // fields are equal, so either field gives the same value.
        map.put("newpassword", MyUtil.getMD5(et_password2.getText().toString()));
        XUtil.Get("https://api.health-service.example/kangbaoapi/Public/myapp/?service=Mine.changecode", map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean result) {
                super.onSuccess(result);
                SharedPreferences.Editor editor = sp.edit();
                // Code 1 is treated as success. PASSWORD is overwritten with an empty string,
                // LoginActivity is started and this screen finishes, so the user signs in again.
                if (result.getData().getCode() == 1){
                    editor.putString("PASSWORD", "");
                    editor.commit();
                    Intent intent = new Intent(context,LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
                // The server's message is shown whether or not the code was 1.
                MyUtil.showToast(context, result.getData().getMsg());
            }

            // Only delegates to MyCallBack; this screen shows no feedback of its own on failure.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

}
