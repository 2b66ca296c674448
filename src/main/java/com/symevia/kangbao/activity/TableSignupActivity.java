/*
 * Collects sign-up details for a class, either a kindergarten class or a training class as given
 * by the STATUS extra, and passes them on to PayClassActivity. The class, status, ids and school
 * name from the launching intent are stored in onCreate and forwarded unchanged, together with the
 * child name, parent name, phone, remark and sex entered by the user. Both the commit button and
 * the Go key on the remark field call postData, which checks the input before starting the payment
 * screen. The most recently created instance is kept in the public static mInstace.
 */
package com.symevia.kangbao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.entity.Classes;
import com.symevia.kangbao.utils.MyUtil;
import com.symevia.kangbao.view.CustomToolBar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 填写报名信息（幼儿园班级 STATUS 1 / 培训班级 STATUS 2），然后去缴费
 */
@ContentView(R.layout.activity_table_signup)
public class TableSignupActivity extends BaseActivity {

    // static
    public static TableSignupActivity mInstace = null;

    // view
    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;
    @ViewInject(R.id.ats_et_child_name)
    EditText et_child_name;
    @ViewInject(R.id.ats_rb_boy)
    RadioButton rb_boy;
    @ViewInject(R.id.ats_et_parent_name)
    EditText et_parent_name;
    @ViewInject(R.id.ats_et_parent_phone)
    EditText et_parent_phone;
    @ViewInject(R.id.ats_et_remark)
    EditText et_remark;
    @ViewInject(R.id.ats_bt_commit)
    Button bt_commit;

    private Context context;

    private Classes classes;
    private int status;
    private String school_id;
    private String class_id;
    private String train_id;
    private String schoolName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Each new instance replaces the static reference.
        mInstace = this;
        context = this;
        // The CLASS extra is forwarded as received; if the caller sent none, null is forwarded.
        classes = (Classes) getIntent().getSerializableExtra("CLASS");
        // STATUS defaults to 1, the kindergarten class case, when the caller does not pass it.
        status = getIntent().getIntExtra("STATUS", 1);
        school_id = getIntent().getStringExtra("school_id");
        class_id = getIntent().getStringExtra("class_id");
        train_id = getIntent().getStringExtra("train_id");
        schoolName = getIntent().getStringExtra("SCHOOL_NAME");
        init();
    }

    private void init() {
        mCustomToolBar.setTitle("填写报名信息");
        mCustomToolBar.showIvBack();
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The Go key on the soft keyboard submits the same way as the commit button; returning
        // true consumes that action, and any other action returns false to get default handling.
        et_remark.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_GO:
                        postData();
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    @Event({R.id.ats_bt_commit})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.ats_bt_commit:
                postData();
                break;
        }
    }

    private void postData() {
        // Checks run in order and stop at the first failure with a single toast: child name, then
        // parent name, then phone.
        if (et_child_name.getText().toString().trim().length() == 0) {
            MyUtil.showToast(context, getString(R.string.acp_hint_child_name));
        } else if (et_parent_name.getText().toString().trim().length() == 0) {
            MyUtil.showToast(context, getString(R.string.acp_hint_parent_name));
        } else if (!MyUtil.isMobileNO(et_parent_phone.getText().toString())) {
            MyUtil.showToast(context, getString(R.string.toast_right_phone));
        } else {
            Intent intent = new Intent(context, PayClassActivity.class);
            intent.putExtra("CLASS", classes);
            intent.putExtra("STATUS", status);
            intent.putExtra("school_id", school_id);
            intent.putExtra("class_id", class_id);
            intent.putExtra("train_id", train_id);
            intent.putExtra("SCHOOL_NAME", schoolName);
            intent.putExtra("childname", et_child_name.getText().toString().trim());
            intent.putExtra("parent_name", et_parent_name.getText().toString().trim());
            intent.putExtra("phone", et_parent_phone.getText().toString());
            intent.putExtra("remark", et_remark.getText().toString());
            // Sex is sent as a string: "1" when the boy button is checked and "0" otherwise.
            if (rb_boy.isChecked()) {
                intent.putExtra("sex", "1");
            } else {
                intent.putExtra("sex", "0");
            }
            // This screen stays open under the payment screen, so going back returns here with the
            // form still filled in.
            startActivity(intent);
        }
    }

}
