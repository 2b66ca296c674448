/*
 * Shows the status of a loan application that is under way and lets the user recall it. The
 * activity is its own click listener, and only the recall button is registered with it. A recall
 * tap opens a confirm dialog: its cancel button closes the dialog, and its confirm button starts
 * RecallLoanActivity. Apart from the injected toolbar, every view is found with findViewById in
 * init.
 */
package com.symevia.kangbao.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.view.CustomToolBar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_apply_loan_ing)
public class ApplyLoanIngActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private ImageView iv_applying, iv_audit, iv_success;
    private TextView tv_applying, tv_audit, tv_success;
    private TextView tv_audit_progress1, tv_audit_progress2, tv_success_progress1, tv_success_progress2;
    private TextView tv_school_name, tv_class_name, tv_rate_money, tv_service;
    private Button bt_recall, bt_back_home;

    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;

    Dialog dialog;
    private Button bt_cancel, bt_confirm_recall;

    BaseActivity baseActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the ContentView layout and fills the toolbar field, both of which init needs.
        x.view().inject(this);
        context = this;

        init();
    }

    private void init() {
        mCustomToolBar.setTitle(R.string.aal_tv_title);
        mCustomToolBar.showIvBack();
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_applying = (ImageView) findViewById(R.id.aali_iv_applying);
        iv_audit = (ImageView) findViewById(R.id.aali_iv_audit);
        iv_success = (ImageView) findViewById(R.id.aali_iv_success);

        tv_applying = (TextView) findViewById(R.id.aali_tv_applying);
        tv_audit = (TextView) findViewById(R.id.aali_tv_audit);
        tv_success = (TextView) findViewById(R.id.aali_tv_success);

        tv_audit_progress1 = (TextView) findViewById(R.id.aali_tv_audit_progress1);
        tv_audit_progress2 = (TextView) findViewById(R.id.aali_tv_audit_progress2);
        tv_success_progress1 = (TextView) findViewById(R.id.aali_tv_success_progress1);
        tv_success_progress2 = (TextView) findViewById(R.id.aali_tv_success_progress2);

        tv_school_name = (TextView) findViewById(R.id.aali_tv_school_name);
        tv_class_name = (TextView) findViewById(R.id.aali_tv_class_name);
        tv_rate_money = (TextView) findViewById(R.id.aali_tv_rate_money);

        bt_recall = (Button) findViewById(R.id.aali_bt_recall);
        // bt_recall is the only view registered with this activity as its listener, so the recall
        // case is the only one onClick handles.
        bt_recall.setOnClickListener(this);
        bt_back_home = (Button) findViewById(R.id.aali_bt_back_home);
        tv_service = (TextView) findViewById(R.id.aali_tv_service);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.aali_bt_recall:
                // Each recall tap builds a new dialog and inflates a new view, replacing the
                // previous dialog in the field that the cancel handler dismisses.
                dialog = new Dialog(context, R.style.alert_dialog_withDim);
                // The dialog is shown before its content and size are set, so the layout and width
                // below apply to the window that is already visible.
                dialog.show();

                View viewRecall = LayoutInflater.from(context).inflate(R.layout.view_recall_apply_loan, null);

                // Looked up on the inflated dialog view rather than on the activity, because the
                // buttons are part of the dialog layout.
                bt_cancel = (Button) viewRecall.findViewById(R.id.vral_bt_cancel);
                bt_confirm_recall= (Button) viewRecall.findViewById(R.id.vral_bt_confirm);

                bt_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                bt_confirm_recall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, RecallLoanActivity.class);
                        startActivity(intent);
                    }
                });

                dialog.setContentView(viewRecall);
                final Window dialogWindow = dialog.getWindow();
                // With MATCH_PARENT width, the 100 px side padding leaves a 100 px margin between
                // the dialog and each side of the screen.
                dialogWindow.getDecorView().setPadding(100, 0, 100, 0);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
                dialogWindow.setAttributes(lp);
                break;
            default:
                break;
        }
    }


}
