/*
 * Web page screen for protocol text: the "url" extra goes through GFrameApp.backend before
 * loading, the nav bar shows the "title" extra only when "showTitle" is true, and a WebViewClient
 * closes the screen when the page navigates to one fixed shop address.
 */
package com.galrodor.app.c.view.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.cyroza.ecmall.frame.app.GFrameApp;
import com.galrodor.app.c.R;
import com.galrodor.app.c.view.base.BaseActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.privonia.nativ.jsi.view.XEngineNavBar;
import com.privonia.nativ.jsi.webview.XEngineWebView;

public class ProtocolActivity extends BaseActivity {

    @BindView(R.id.wv_protocol)
    XEngineWebView mWebView;
    @BindView(R.id.nav_bar)
    XEngineNavBar mNavBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_protocol;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // showTitle defaults to false, so when the extra is absent the nav bar is hidden and title
        // is unused.
        String url = GFrameApp.backend(getIntent().getStringExtra("url"));
        boolean showTitle = getIntent().getBooleanExtra("showTitle",false);
        String title = getIntent().getStringExtra("title");
        if(showTitle){
            mNavBar.setVisibility(View.VISIBLE);
            mNavBar.setTitle(title,null,0);
            // The back button finishes the activity and then records the click with the analytics
            // helper.
            mNavBar.setLeftListener( view -> {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }else{
            mNavBar.setVisibility(View.GONE);
        }
        mWebView.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(mWebView, url);

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Close this page when navigating to the shop home page
                if ("https://m.shop.example/".equals(url)) {
                    finish();
                    // Returning true stops the WebView from loading that address; every other URL
                    // gets the default handling.
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }
        };

        mWebView.setWebViewClient(webViewClient);
    }
}
