/*
 * Lets the current user view or apply for a limit tied to their real name and ID card number. On
 * creation the screen asks the Mine.searchhuabei service whether an application exists. If one
 * does, its amount, name and ID are shown and every input is locked; otherwise a random limit is
 * shown and the name and ID fields are opened. The submit button stays disabled until the
 * agreement checkbox is ticked. Submitting validates both fields, sends them to Mine.addhuabei,
 * sets AppContext.isCheckLater when the application is accepted, and closes the screen.
 */
package com.symevia.kangbao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import java.util.Random;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_checklater)
public class CheckLaterActivity extends BaseActivity  {

    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;

    @ViewInject(R.id.ac_tv_limit)
    TextView limit;

    @ViewInject(R.id.ac_et_name)
    EditText name;

    @ViewInject(R.id.ac_et_idcard)
    EditText idcard;

    @ViewInject(R.id.ac_cb_agree)
    CheckBox agree;

    @ViewInject(R.id.ac_tr_agreement)
    TextView agreement;

    @ViewInject(R.id.ac_bt_commit)
    Button commit;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the @ContentView layout and binds the @ViewInject fields and @Event handler, so it
        // must run before any field below is touched.
        x.view().inject(this);

        context = this;

        mCustomToolBar.setTitle(getString(R.string.confirminfo));
        mCustomToolBar.showIvBack();
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Colours the second part of the label; tapping the label opens ServiceActivity through
        // getEvent.
        agreement.setText(Html.fromHtml("同意<font color='#00BCD4'>服务协议</font>"));

        init();
    }

    private void init() {
        showData();
    }

    private void showData() {
        // A response whose ret is not 200, or a network error, changes nothing and leaves the form
        // in its layout state.
        String url = "https://api.shop-service.example/kangbaoapi/Public/myapp/?service=Mine.searchhuabei";
        Map<String,String> map = new HashMap<>();
        map.put("user_id", AppContext.getCurrentUser().getUserID());

        XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
            @Override
            public void onSuccess(InfoObjectBean results) {
                super.onSuccess(results);
                if(results.getRet() == 200){
                    // Code 1 means a record exists, so it is shown read-only and the checkbox and
                    // submit button are disabled so it cannot be sent again.
                    if(results.getData().getCode() == 1){
                        // 说明已经有数据。
                        limit.setText(results.getData().getInfo().getAmount());
                        name.setText(results.getData().getInfo().getUser_real_name());
                        idcard.setText(results.getData().getInfo().getUser_id_card());

                        idcard.setEnabled(false);
                        commit.setEnabled(false);
                        commit.setText("正在审核中...");
                        agree.setEnabled(false);
                        name.setEnabled(false);
                        commit.setBackgroundResource(R.drawable.select_bt_gray_rad20);
                    } else{

                        commitData();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Only prepares the form and sends nothing: it shows a newly generated limit, unlocks name and
     * ID, and keeps submit gray and disabled until the box is checked.
     */
    private void commitData(){
        int limitran = random();
        limit.setText(""+limitran);

        name.setEnabled(true);
        idcard.setEnabled(true);
        commit.setBackgroundResource(R.drawable.select_bt_gray_rad20);
        commit.setEnabled(false);
    }

    @Event({R.id.ac_cb_agree, R.id.ac_tr_agreement, R.id.ac_bt_commit})
    private void getEvent(View v){
        switch (v.getId()){
            case R.id.ac_cb_agree:
                // Submit is enabled only while the box is checked, and unchecking grays it out
                // again.
                if(agree.isChecked()){
                    commit.setBackgroundResource(R.drawable.select_bt_orange_rad20);
                    commit.setEnabled(true);
                }else{
                    commit.setBackgroundResource(R.drawable.select_bt_gray_rad20);
                    commit.setEnabled(false);
                }
                break;

            case R.id.ac_tr_agreement:
                Intent intent = new Intent(CheckLaterActivity.this, ServiceActivity.class);
                startActivity(intent);
                break;

            case R.id.ac_bt_commit:
                commitCheckData();
                break;
        }
    }

    /**
     * The checks run in order and stop at the first failure: empty name, then empty ID, then
     * MyUtil.validateIdCard; the request is sent only when all three pass.
     */
    private void commitCheckData() {
        if (TextUtils.isEmpty(name.getText())) {
            MyUtil.showToast(context, "姓名不能为空");
        } else if (TextUtils.isEmpty(idcard.getText())) {
            MyUtil.showToast(context, "身份证号不能为空");
        } else if (!MyUtil.validateIdCard(idcard.getText().toString())) {
            MyUtil.showToast(context, "身份证号不合法");
        }else {
            String url = "https://api.shop-service.example/kangbaoapi/Public/myapp/?service=Mine.addhuabei";
            Map<String,String> map = new HashMap<>();
            map.put("user_id", AppContext.getCurrentUser().getUserID());
            map.put("user_name", name.getText().toString());
            map.put("user_card", idcard.getText().toString());
            XUtil.Get(url, map, new MyCallBack<InfoObjectBean>() {
                @Override
                public void onSuccess(InfoObjectBean results) {
                    super.onSuccess(results);
                    // Any ret of 200 counts as submitted and closes the screen, but isCheckLater
                    // is set only when code is 1; any other ret shows a failure toast and keeps
                    // the form open.
                    if(results.getRet() == 200){
                        if(results.getData().getCode() == 1){
                            AppContext.isCheckLater = true;
                        }
                        MyUtil.showToast(context, "提交成功");
                        finish();
                    } else {
                        MyUtil.showToast(context, "提交失败");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                }
            });
        }
    }

    /**
     * Returns a multiple of 100 from 20000 to 100000. nextInt gives 0 to 999, and times 100 that
     * is 0 to 99900; values above 80000 are kept and all others get 20000 added. For example, 350
     * becomes 35000 and then 55000, 900 stays 90000, and 800 gives 80000, which is not above the
     * cutoff, so it becomes 100000.
     */
    private int random(){
        Random random = new Random();

        //Math.floor向下取最接近的int整数
        double temp = Math.floor(random.nextInt(1000))*100;
        if(temp>80000){
            // 已在额度范围内
        }else{
            temp = temp + 20000;
        }
        return (int)temp;
    }
}
