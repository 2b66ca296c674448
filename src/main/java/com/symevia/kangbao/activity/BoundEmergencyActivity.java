/*
 * Shows three emergency contact rows, family, friend and colleague, each with a name label, a
 * number label and an edit icon. Each edit icon opens AddEmergencyActivity with an int TYPE extra
 * of 0, 1 or 2. The commit button starts BoundHeadimgActivity directly.
 */
package com.symevia.kangbao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.view.CustomFontTextview;

/**
 * 绑定应急联系人页面
 */

public class BoundEmergencyActivity extends BaseActivity implements View.OnClickListener{

    private Context context;
    /**
     * Shared by every click branch; each branch replaces it with a new Intent before starting, so
     * no extras carry over from an earlier tap.
     */
    private Intent intent;
    private ImageView iv_back;
    private TextView tv_step;
    private CustomFontTextview tv_title;
    private TextView tv_family_name;
    private TextView tv_friend_name;
    private TextView tv_colleague_name;
    private TextView tv_family_number;
    private TextView tv_friend_number;
    private TextView tv_colleague_number;
    private ImageView iv_family_edit;
    private ImageView iv_friend_edit;
    private ImageView iv_colleague_edit;
    private Button bt_commit;

    /**
     * Values that onClick sends under the TYPE key: family 0, friend 1, colleague 2. The receiving
     * screen gets only this number, with no name or phone number.
     */
    private final int TYPE_FAMILY = 0;
    private final int TYPE_FRIEND = 1;
    private final int TYPE_COLLEAGUE = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bound_emergency);
        context = this;
        init();
    }

    private void init(){
        tv_title = (CustomFontTextview)findViewById(R.id.vtb_tv_title);
        tv_title.setText(R.string.abe_title_name);
        iv_back = (ImageView) findViewById(R.id.vtb_iv_back);
        iv_back.setVisibility(View.VISIBLE);
        // The back icon has its own anonymous listener, so the onClick below has no case for it.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_step = (TextView) findViewById(R.id.vtb_tv_right);
        tv_step.setText(R.string.step_45);
        tv_step.setTextColor(getResources().getColor(R.color.colorApp));
        tv_step.setVisibility(View.VISIBLE);

        // The name and number labels are looked up here but given no text; only the three edit
        // icons and the commit button get this class as their listener.
        tv_family_name = (TextView)findViewById(R.id.abe_tv_family_name);
        tv_friend_name = (TextView)findViewById(R.id.abe_tv_friend_name);
        tv_colleague_name = (TextView)findViewById(R.id.abe_tv_colleague_name);
        tv_family_number = (TextView)findViewById(R.id.abe_tv_family_number);
        tv_friend_number = (TextView)findViewById(R.id.abe_tv_friend_number);
        tv_colleague_number = (TextView)findViewById(R.id.abe_tv_colleague_number);
        iv_family_edit = (ImageView)findViewById(R.id.abe_iv_family_edit);
        iv_family_edit.setOnClickListener(this);
        iv_friend_edit = (ImageView)findViewById(R.id.abe_iv_friend_edit);
        iv_friend_edit.setOnClickListener(this);
        iv_colleague_edit = (ImageView)findViewById(R.id.abe_iv_colleague_edit);
        iv_colleague_edit.setOnClickListener(this);
        bt_commit = (Button)findViewById(R.id.abe_bt_commit);
        bt_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The edit cases differ only in the TYPE value, and each starts the next screen with
        // startActivity rather than for a result.
        switch (v.getId()){
            case R.id.abe_iv_family_edit:
                intent = new Intent(context, AddEmergencyActivity.class);
                intent.putExtra("TYPE",TYPE_FAMILY);
                startActivity(intent);
                break;
            case R.id.abe_iv_friend_edit:
                intent = new Intent(context,AddEmergencyActivity.class);
                intent.putExtra("TYPE",TYPE_FRIEND);
                startActivity(intent);
                break;
            case R.id.abe_iv_colleague_edit:
                intent = new Intent(context,AddEmergencyActivity.class);
                intent.putExtra("TYPE",TYPE_COLLEAGUE);
                startActivity(intent);
                break;
            case R.id.abe_bt_commit:
                // Commit sends BoundHeadimgActivity no extras.
                intent = new Intent(context,BoundHeadimgActivity.class);
                startActivity(intent);
                break;
        }
    }
}
