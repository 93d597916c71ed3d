/*
 * Shows one page full screen. start() packs the page's HistoryModel and the navigation bar choice
 * into the intent. onCreate builds a vertical layout of the bar and a new engine web view,
 * registers the web view with the pool and the delegate, and then loads the page. onDestroy undoes
 * the registrations in the same order before destroying the web view.
 */
package com.privonia.nativ.jsi.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.privonia.nativ.jsi.HistoryModel;
import com.privonia.nativ.jsi.WebViewManager;
import com.privonia.nativ.jsi.webview.XEngineWebView;
import com.privonia.nativ.jsi.webview.XWebViewPool;

/**
 * The container of a page pushed through DirectManager (a micro-app route or a web page): an
 * engine web view under an optional navigation bar; the page is on the pool's stack while shown.
 */
public class XEngineActivity extends BaseXEngineActivity {

    private static final String EXTRA_MODEL = "historyModel";
    private static final String EXTRA_HIDE_NAVBAR = "hideNavbar";

    private XEngineWebView webView;

    public static void start(Context context, HistoryModel model, boolean hideNavbar) {
        Intent intent = new Intent(context, XEngineActivity.class);
        intent.putExtra(EXTRA_MODEL, model);
        intent.putExtra(EXTRA_HIDE_NAVBAR, hideNavbar);
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        XEngineNavBar navBar = new XEngineNavBar(this);
        navBar.setLeftListener(v -> finish());
        navBar.setVisibility(getIntent().getBooleanExtra(EXTRA_HIDE_NAVBAR, false) ? View.GONE : View.VISIBLE);
        root.addView(navBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        webView = new XEngineWebView(this);
        // A height of 0 with weight 1 lets the web view take all the height the bar leaves.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        XWebViewPool.sharedInstance().pushWebView(webView);
        WebViewManager.getInstance().activityCreateWevView(webView);
        // A missing model extra arrives as null, and then nothing is loaded.
        webView.loadHistoryModel((HistoryModel) getIntent().getSerializableExtra(EXTRA_MODEL));
    }

    public XEngineWebView getWebView() {
        return webView;
    }

    @Override
    protected void onDestroy() {
        XWebViewPool.sharedInstance().removeWebView(webView);
        WebViewManager.getInstance().activityDestroyWebView(webView);
        // The web view is destroyed before super.onDestroy. The base class's listeners therefore
        // get onDestroy after the web view and its modules are already gone.
        webView.destroy();
        super.onDestroy();
    }
}
