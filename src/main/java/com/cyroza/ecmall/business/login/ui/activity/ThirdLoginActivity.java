package com.cyroza.ecmall.business.login.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyroza.ecmall.business.login.BaseLoginActivity;
import com.cyroza.ecmall.business.login.task.ThirdLoginUrlTask;
import com.cyroza.ecmall.login.R;
import com.cyroza.mobile.widget.toast.ToastUtils;

/**
 * Login with a provider that signs in on its own web page: the page address comes from the
 * server for the provider's code ("quickLoginCode") and is shown here.
 */
public class ThirdLoginActivity extends BaseLoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        setTitle(getIntent().getStringExtra("quickLoginName"));
        new ThirdLoginUrlTask(this, true, getIntent().getStringExtra("quickLoginCode")) {
            @Override
            public void onPost(boolean isSuccess, Object result, String message) {
                String url = (String) result;
                if (url == null || "error".equals(url) || "exception".equals(url)) {
                    ToastUtils.showToast(ThirdLoginActivity.this, getString(R.string.net_exception));
                    finish();
                } else {
                    webView.loadUrl(url);
                }
            }
        }.exec();
    }
}
