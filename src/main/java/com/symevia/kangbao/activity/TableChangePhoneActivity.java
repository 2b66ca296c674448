/*
 * Provides the screen for binding a new phone number. The get-code and commit buttons, and the
 * keyboard's Go action on the code field, each check the entered number with MyUtil.isMobileNO and
 * show a toast when it fails. A Handler and a Runnable share the static AppContext.countTime. The
 * handler stores the text of RegisterCodeTimer messages there, and the runnable copies that text
 * onto the get-code button once a second, enabling the button only when the text reads "获取".
 */
package com.symevia.kangbao.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.context.AppContext;
import com.symevia.kangbao.service.RegisterCodeTimer;
import com.symevia.kangbao.utils.MyUtil;
import com.symevia.kangbao.view.CustomFontTextview;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_table_change_phone)
public class TableChangePhoneActivity extends BaseActivity {

    private String TAG = "register activity test ------ ";

    // view
    @ViewInject(R.id.vtb_tv_title)
    CustomFontTextview tv_title;
    @ViewInject(R.id.vtb_iv_back)
    ImageView iv_back;
    @ViewInject(R.id.atcp_et_new_phone)
    EditText et_new_phone;
    @ViewInject(R.id.atcp_et_code)
    EditText et_code;
    @ViewInject(R.id.atcp_bt_getcode)
    Button bt_getcode;
    @ViewInject(R.id.atcp_bt_commit)
    Button bt_commit;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        context = this;
        init();
    }

    public void init(){
        // The title and back icon are set on the plain toolbar views. The back click is handled in
        // getEvent through the vtb_iv_back id.
        tv_title.setText("绑定新手机");
        iv_back.setVisibility(View.VISIBLE);
        // Go on the code field triggers the same check as the commit button.
        et_code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_GO:
                        commit();
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * xUtils routes clicks on all three ids to this single method.
     */
    @Event({
            R.id.atcp_bt_getcode,
            R.id.atcp_bt_commit,
            R.id.vtb_iv_back
    })
    private void getEvent(View view) {
        switch (view.getId()){
            case R.id.atcp_bt_getcode:
                // A toast appears only when the number fails the format check; a valid number
                // leads to no further action here.
                if (! MyUtil.isMobileNO(et_new_phone.getText().toString())) {
                    MyUtil.showToast(context, getString(R.string.toast_right_phone));
                }
                break;
            case R.id.atcp_bt_commit:
                commit();
                break;
            case R.id.vtb_iv_back:
                finish();
                break;
        }
    }

    private void commit() {
        if (! MyUtil.isMobileNO(et_new_phone.getText().toString())){
            MyUtil.showToast(context, getString(R.string.toast_right_phone));
        }
    }

    /**
     * 倒计时
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reads the shared AppContext.countTime, which mCodeHandler writes, so the button
            // shows whatever the timer last reported.
            bt_getcode.setText(AppContext.countTime);
            // The button is enabled only when the text equals "获取" exactly; any other text, such
            // as a countdown value, keeps it disabled.
            if (AppContext.countTime.equals("获取")){
                bt_getcode.setEnabled(true);
            }else{
                bt_getcode.setEnabled(false);
            }
            // The runnable reposts itself every 1000 ms, so once started it keeps refreshing until
            // it is removed from mCodeHandler.
            mCodeHandler.postDelayed(runnable,1000);
        }
    };

    /**
     * Created without a Looper argument, the handler binds to the thread that builds the
     * activity's fields. IN_RUNNING and END_RUNNING messages are stored the same way, and messages
     * with any other what value are ignored.
     */
    Handler mCodeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == RegisterCodeTimer.IN_RUNNING){
                AppContext.countTime = msg.obj.toString();
            }else if(msg.what == RegisterCodeTimer.END_RUNNING){
                AppContext.countTime = msg.obj.toString();
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
