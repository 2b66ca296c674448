/*
 * Shows the personal-info form of the binding flow: a title bar with a back button and a step
 * label, company name and phone inputs, and text views for the standard, living city and work
 * city. The back button closes the screen. Commit opens BoundEmergencyActivity without reading or
 * checking any field.
 */
package com.symevia.kangbao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.view.CustomFontTextview;

public class BoundPersonalInfoActivity extends BaseActivity {

    private CustomFontTextview tv_title;//标题
    private ImageView iv_back;//返回键
    private TextView tv_step;//步骤流程

    private EditText et_company_name;//公司名称
    private EditText et_company_tel;//公司电话
    private TextView tv_standard;//拟定标准
    private TextView tv_living_city;//居住城市
    private TextView tv_work_city;//工作城市
    private Button bt_commit;//提交资料
    /**
     * Kept so the anonymous listeners below can build Intents; set in onCreate before init runs.
     */
    private Context context;//Activity上下文

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bound_personal_info);
        context = this;
        init();
    }

    private void init() {
        tv_title = (CustomFontTextview) findViewById(R.id.vtb_tv_title);
        tv_title.setText(R.string.abpi_title_name);
        iv_back = (ImageView) findViewById(R.id.vtb_iv_back);
        iv_back.setVisibility(View.VISIBLE);
        // Back only finishes this screen and returns to the previous one in the stack.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_step = (TextView) findViewById(R.id.vtb_tv_right);
        tv_step.setText(R.string.step_35);
        tv_step.setTextColor(getResources().getColor(R.color.colorApp));
        tv_step.setVisibility(View.VISIBLE);
        // These views are only looked up; nothing here reads them, fills them or gives them
        // listeners.
        tv_standard = (TextView) findViewById(R.id.abpi_tv_standard);

        et_company_name = (EditText) findViewById(R.id.abpi_et_company_name);
        et_company_tel = (EditText) findViewById(R.id.abpi_et_company_tel);
        tv_living_city = (TextView) findViewById(R.id.abpi_tv_living_city);
        tv_work_city = (TextView) findViewById(R.id.abpi_tv_work_city);

        bt_commit = (Button) findViewById(R.id.abpi_bt_commit);
        // Starts the next screen without reading the form, and leaves this activity on the back
        // stack.
        bt_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BoundEmergencyActivity.class);
                startActivity(intent);
            }
        });
    }
}
