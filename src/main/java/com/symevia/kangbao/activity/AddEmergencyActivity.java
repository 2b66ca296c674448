/*
 * Shows a form for an emergency contact's name and phone, titled by the contact's relationship.
 * onCreate binds the views, sets up the toolbar with a back button that finishes the activity,
 * then maps the "TYPE" extra to a title.
 */
package com.symevia.kangbao.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.view.CustomToolBar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_add_emergency)
public class AddEmergencyActivity extends BaseActivity {
    /**
     * Relationship codes matched against the "TYPE" extra in codeRecognize; callers must pass
     * these same values.
     */
    private final int TYPE_FAMILY = 0;
    private final int TYPE_FRIEND = 1;
    private final int TYPE_COLLEAGUE = 2;
    @ViewInject(R.id.aae_et_name)
    EditText et_name;
    @ViewInject(R.id.aae_et_phone)
    EditText et_phone;
    @ViewInject(R.id.aae_bt_commit)
    Button bt_commit;

    private Context context;
    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        context = this;
        // init runs first, so the toolbar is initialised before codeRecognize sets its title.
        init();
        // Defaults to -1 when the extra is absent, which matches no case, so no relationship title
        // is set.
        int type = getIntent().getIntExtra("TYPE", -1);
        codeRecognize(type);
    }

    private void init() {
        mCustomToolBar.initView();
        mCustomToolBar.showIvBack();
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void codeRecognize(int code) {
        switch (code) {
            case TYPE_COLLEAGUE:
                mCustomToolBar.setTitle(R.string.aae_title_name_colleague);
                break;
            case TYPE_FAMILY:
                mCustomToolBar.setTitle(R.string.aae_title_name_family);
                break;
            case TYPE_FRIEND:
                mCustomToolBar.setTitle(R.string.aae_title_name_friend);
                break;
        }
    }
}
