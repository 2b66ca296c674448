/*
 * Shows one help entry: it reads the "question" and "answer" strings that TableHelpActivity puts
 * into the launching intent and shows them in two text views. The toolbar's back icon closes the
 * screen.
 */
package com.symevia.kangbao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.view.CustomToolBar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_table_help_detail)
public class TableHelpDetailActivity extends BaseActivity {
    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;

    @ViewInject(R.id.tv_detail_question)
    TextView tv_detail_question;
    @ViewInject(R.id.tv_detail_answer)
    TextView tv_detail_answer;

    private String question;
    private String answer;
    private Intent intent;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        context = this;
        init();
    }

    private void init(){
        mCustomToolBar.setTitle(R.string.atrg_help_detail);
        mCustomToolBar.showIvBack();
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The extra keys must match those used by TableHelpActivity. A missing extra comes back as
        // null from getStringExtra, and the TextView then shows empty text.
        intent=getIntent();
        answer = intent.getStringExtra("answer");
        question = intent.getStringExtra("question");
        tv_detail_question.setText(question);
        tv_detail_answer.setText(answer);
    }

}
