/*
 * Builds the loan-submission screen, which shows ID card, bank card, personal, contact and
 * head-photo details and lets the user reopen any of those binding screens or submit. init looks
 * up each view and registers this activity as the click listener for the change buttons, the two
 * agreement texts and the submit button. onClick then routes by view id. Submitting opens the
 * in-progress screen only when the agreement box is ticked.
 */
package com.symevia.kangbao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.utils.MyUtil;
import com.symevia.kangbao.view.CustomFontTextview;

public class SubmitLoaninfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set to this activity before init runs, so the click cases can build intents from it.
	 */
	private Context context;
	/**
	 * Every navigation case reuses this field; only the latest intent is kept.
	 */
	private Intent intent;

	private CustomFontTextview tv_title;
	private ImageView iv_back,iv_idcard,iv_bank_icon,iv_headimg;
	private TextView tv_name,tv_idcard_number,tv_bank_name,tv_bankcard_type,tv_bankcard_number,tv_living_addr,
			tv_work_addr,tv_company_name,tv_company_tel,tv_family_info,tv_friend_info,tv_colleague_info,
			tv_headimg_done,tv_contract1,tv_contract2;
	private Button bt_change_idcard,bt_change_bankcard,bt_change_personal_info,bt_change_contacter,bt_change_headimg,bt_commit;
	private CheckBox cb_agree;

	private final int TYPE_FAMILY=0,TYPE_FRIEND=1,TYPE_COLLEAGUE=2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_loaninfo);
		context=this;
		init();
	}


	/**
	 * Activity的初始化操作
	 */
	private void init(){

		tv_title=(CustomFontTextview)findViewById(R.id.vtb_tv_title);
		tv_title.setText(R.string.asl_title_name);

		// The back icon is made visible and only finishes this screen.
		iv_back=(ImageView) findViewById(R.id.vtb_iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SubmitLoaninfoActivity.this.finish();
			}
		});

		iv_idcard=(ImageView)findViewById(R.id.asl_iv_idcard);

		tv_name=(TextView)findViewById(R.id.asl_tv_name);
		tv_idcard_number=(TextView)findViewById(R.id.asl_tv_idcard_number);
		bt_change_idcard=(Button)findViewById(R.id.asl_bt_change_idcard);
		bt_change_idcard.setOnClickListener(this);

		iv_bank_icon=(ImageView)findViewById(R.id.asl_iv_bank_icon);
		tv_bank_name=(TextView)findViewById(R.id.asl_tv_bank_name);
		tv_bankcard_type=(TextView)findViewById(R.id.asl_tv_bankcard_type);
		tv_bankcard_number=(TextView)findViewById(R.id.asl_tv_bankcard_number);
		bt_change_bankcard=(Button)findViewById(R.id.asl_bt_change_bankcard);
		bt_change_bankcard.setOnClickListener(this);

		tv_living_addr=(TextView)findViewById(R.id.asl_tv_living_addr);
		tv_work_addr=(TextView)findViewById(R.id.asl_tv_work_addr);
		tv_company_name=(TextView)findViewById(R.id.asl_tv_company_name);
		tv_company_tel=(TextView)findViewById(R.id.asl_tv_company_tel);
		bt_change_personal_info=(Button)findViewById(R.id.asl_bt_change_personal_info);
		bt_change_personal_info.setOnClickListener(this);

		tv_family_info=(TextView)findViewById(R.id.asl_tv_family_info);
		tv_friend_info=(TextView)findViewById(R.id.asl_tv_friend_info);
		tv_colleague_info=(TextView)findViewById(R.id.asl_tv_colleague_info);
		bt_change_contacter=(Button)findViewById(R.id.asl_bt_change_contacter);
		bt_change_contacter.setOnClickListener(this);

		iv_headimg=(ImageView)findViewById(R.id.asl_iv_headimg);
		tv_headimg_done=(TextView)findViewById(R.id.asl_tv_headimg_done);
		bt_change_headimg=(Button)findViewById(R.id.asl_bt_change_headimg);
		bt_change_headimg.setOnClickListener(this);

		cb_agree=(CheckBox)findViewById(R.id.asl_cb_agree);
		tv_contract1=(TextView)findViewById(R.id.asl_tv_contract1);
		tv_contract1.setOnClickListener(this);
		tv_contract2=(TextView)findViewById(R.id.asl_tv_contract2);
		tv_contract2.setOnClickListener(this);

		bt_commit=(Button)findViewById(R.id.asl_bt_commit);
		bt_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Each change button opens its own binding screen on top of this one. This activity stays
		// in the back stack, so returning lands here again.
		switch (view.getId()){
			case R.id.asl_bt_change_idcard:
				intent=new Intent(context,BoundIDcardActivity.class);
				startActivity(intent);
				break;

			case R.id.asl_bt_change_bankcard:
				intent=new Intent(context,BoundBankcardActivity.class);
				startActivity(intent);
				break;

			case R.id.asl_bt_change_personal_info:
				intent=new Intent(context,BoundPersonalInfoActivity.class);
				startActivity(intent);
				break;

			case R.id.asl_bt_change_contacter:
				intent=new Intent(context,BoundEmergencyActivity.class);
				startActivity(intent);
				break;

			case R.id.asl_bt_change_headimg:
				intent=new Intent(context,BoundHeadimgActivity.class);
				startActivity(intent);
				break;

			case R.id.asl_bt_commit:
				// With the box unticked, a toast appears and the case breaks without navigating.
				// With it ticked, the in-progress screen starts and this one stays open
				// underneath.
				if (!cb_agree.isChecked()) {
					MyUtil.showToast(context, "请先同意《借款协议》和《服务协议》");
					break;
				}
				intent=new Intent(context,ApplyLoanIngActivity.class);
				startActivity(intent);
				break;
		}
	}
}
