/*
 * Shows the service agreement screen with a toolbar whose back button closes it; the agreement
 * content comes from the layout.
 */
package com.symevia.kangbao.activity;

import android.os.Bundle;
import android.view.View;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.view.CustomToolBar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 服务协议
 */
@ContentView(R.layout.activity_service)
public class ServiceActivity extends BaseActivity {

    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before init, because init uses the injected toolbar.
        x.view().inject(this);
        init();
    }

    private void init() {
        mCustomToolBar.setTitle("服务协议");
        mCustomToolBar.showIvBack();
        // The back arrow only finishes this activity, with no result set.
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
