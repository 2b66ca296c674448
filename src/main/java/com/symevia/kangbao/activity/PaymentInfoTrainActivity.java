/*
 * Reuses the class payment detail screen as it is and only changes the toolbar title for training
 * fees.
 */
package com.symevia.kangbao.activity;

import android.os.Bundle;

/**
 * 培训缴费详情: 与学费缴费详情 (PaymentInfoClassActivity) 同一界面和流程
 */
public class PaymentInfoTrainActivity extends PaymentInfoClassActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustomToolBar.setTitle("培训缴费详情");
	}
}
