package com.brividex.gcoin.sdk.activity;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brividex.gcoin.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the SDK's web screen: one WebView with JavaScript on, and the hosts the page may open
 * (white_list; empty = any http(s) address).
 */
public abstract class GpBaseWebActivity extends GpBaseActivity {

    protected WebView wv;
    protected final List<String> white_list = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.gpay_gcoin_web_activity;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        wv = findViewById(R.id.gpay_gcoin_wv);
        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        wv.setWebViewClient(new GmWebClient());
    }

    @Override
    protected void onDestroy() {
        if (wv != null) {
            wv.destroy();
        }
        super.onDestroy();
    }

    /** The page's own navigation stays inside this web view. */
    class GmWebClient extends WebViewClient {
    }
}
