/*
 * Shows a web page whose address comes in the URL intent extra, under a toolbar with the app name
 * and a back button that closes the screen.
 */
package com.symevia.kangbao.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.symevia.kangbao.R;
import com.symevia.kangbao.activity.base.BaseActivity;
import com.symevia.kangbao.view.CustomToolBar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 广告轮播的目标网页
 */
@ContentView(R.layout.activity_target_url)
public class TargetUrlActivity extends BaseActivity {

    @ViewInject(R.id.customToolBar)
    CustomToolBar mCustomToolBar;
    @ViewInject(R.id.atu_webview)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        init();
    }

    private void init() {
        mCustomToolBar.setTitle(R.string.app_name);
        mCustomToolBar.showIvBack();
        mCustomToolBar.setIvBackOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        // Links followed from the page load in this same WebView instead of opening another app;
        // returning true tells WebView the load is handled here.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Reads the URL extra set by the caller that starts this screen.
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
