/*
 * Hosts a web page full screen: start packs the URL and an optional list of scheme prefixes into
 * the Intent, and onCreate reads them back, configures the WebView and loads the page. Navigations
 * whose URL begins with one of those prefixes, and every download, go to other apps through
 * ACTION_VIEW instead of loading in the WebView. The Chrome client keeps the nav bar title and the
 * progress bar in step with the page, and the left nav bar button closes the screen.
 */
package com.privonia.nativ.direct_gome;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.gyf.barlibrary.ImmersionBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.privonia.nativ.jsi.utils.StatusBarUtil;
import com.privonia.nativ.jsi.view.BaseXEngineActivity;
import com.privonia.nativ.jsi.view.XEngineNavBar;

import java.util.ArrayList;
import java.util.List;

import nativ.direct.gome.R;

public class WebViewActivity extends BaseXEngineActivity {

    private WebView mWebview;
    private String  mUrl;
    private XEngineNavBar xEngineNavBar;
    private List<String> mSchemes;
    private ProgressBar mProgressBar;
    /**
     * The schemes list may be null; onCreate then reads back null and every navigation stays
     * inside the WebView.
     */
    public static void start(Context context, String url, ArrayList<String> schemes) {
        Intent starter = new Intent(context, WebViewActivity.class);
        starter.putExtra("url", url);
        starter.putStringArrayListExtra("schemes", schemes);
        context.startActivity(starter);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        mWebview = findViewById(R.id.webview);
        xEngineNavBar = findViewById(R.id.nav_bar);
        mProgressBar = findViewById(R.id.pb_web_activity);
        // Runs after the nav bar lookup so its visibility is applied to the real view instead of
        // being skipped by the null check.
        setNavBarHidden(false);
        mUrl = getIntent().getStringExtra("url");
        mSchemes = getIntent().getStringArrayListExtra("schemes");
        // initWebView installs plain WebView and Chrome clients, so it must run before
        // initListener, which replaces them with the clients that route schemes and update title
        // and progress; in the other order the custom clients would be overwritten.
        initWebView();
        initListener();
        Log.d("WebViewActivity1", "url  = " + mUrl);
        mWebview.loadUrl(mUrl);
        SensorsDataAutoTrackHelper.loadUrl2(mWebview,mUrl);
    }

    private void initListener() {
        // Downloads are not saved here; the URL is handed to whichever app handles it, and a
        // failure such as no matching app is caught and logged.
        mWebview.setDownloadListener((downloadUrl, userAgent, contentDisposition, mimeType, contentLength) -> {
            try{
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setData(Uri.parse(downloadUrl));
                startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }

        });
        mWebview.setWebChromeClient(new MyWebChromeClient());
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("WebViewActivity1", "shouldOverrideUrlLoading  = " + url);
                // With no list, all URLs load normally in the WebView.
                if(mSchemes == null || mSchemes.isEmpty()){
                    return super.shouldOverrideUrlLoading(view, url);
                }

                for (String scheme : mSchemes) {
                    if(scheme.contains("://") && url.startsWith(scheme)){
                        try{
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                            return true;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        xEngineNavBar.setLeftListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Titles are shown only while the current URL begins with "http", which covers https
            // too; other schemes and empty titles leave the nav bar title unchanged.
            if (!TextUtils.isEmpty(view.getUrl()) && view.getUrl().startsWith("http")) {

                if (!TextUtils.isEmpty(title)) {
                    if (xEngineNavBar != null) {
                        xEngineNavBar.setTitle(title, "#121212", 18);
                    }
                }
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Made visible on every update so that a new page load shows the bar again after it
            // was hidden at 100.
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(newProgress);
            if(newProgress == 100){
                mProgressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
    private void initWebView() {
        mWebview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebview.getSettings().setSupportZoom(false);
        mWebview.getSettings().setUseWideViewPort(true);
        mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebview.getSettings().setAllowFileAccess(true);
        mWebview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebview.getSettings().setAllowContentAccess(true);
        mWebview.getSettings().setDomStorageEnabled(true);
        mWebview.getSettings().setDatabaseEnabled(true);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.setWebChromeClient(new WebChromeClient());
        // Replaces the whole user agent string rather than appending to the default one.
        mWebview.getSettings().setUserAgentString("/galrodor/appc");

        mWebview.setWebViewClient(new WebViewClient());
        mWebview.getSettings().setPluginState(WebSettings.PluginState.ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content mode exists only from Lollipop, hence the check; with it, HTTPS pages
            // may load HTTP resources.
            mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }
    /**
     * With hidden true the page is drawn under transparent status and navigation bars and
     * StatusBarUtil.StatusBarLightMode is applied; with false the content stays below a white
     * status bar with dark text. Either way the nav bar view is shown or gone to match.
     */
    public void setNavBarHidden(boolean hidden) {


        if (hidden) {
            // For overlay statusbar and navigationbar
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            StatusBarUtil.StatusBarLightMode(this);
        } else {
            ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(nativ.jsi.R.color.white).statusBarDarkFont(true).init();
        }

        if (xEngineNavBar != null) {
            xEngineNavBar.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }


}
