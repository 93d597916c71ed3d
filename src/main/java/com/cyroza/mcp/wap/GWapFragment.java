/*
 * Hosts a Cordova web view in a fragment. On activity creation it reads the "KEY_URL" argument and
 * passes it to loadPage, which checks connectivity and an empty URL before loading, and otherwise
 * shows an alert layout. The reload methods prefer the web view's current URL and fall back to
 * mCurrUrl. The factory overrides supply the alert view, title controller and plugin proxy, return
 * null for the web and chrome clients and the headers, and return a fixed user agent.
 */
package com.cyroza.mcp.wap;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cyroza.mcp.wap.base.BaseWapFragment;
import com.cyroza.mcp.wap.base.GWapAlertView;
import com.cyroza.mcp.wap.base.GWapTitleController;
import com.cyroza.mcp.wap.plugin.ViewPluginProxy;
import com.cyroza.mcp.wap.util.GWapUtils;
import com.cyroza.mcp.wap.view.GWapTitleControllerImpl;
import com.cyroza.mcp.wap.view.WapAlertViewImpl;

import java.util.Map;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebViewClient;

/**
 * <p>wap页面继承Fragment
 */
public class GWapFragment extends BaseWapFragment {

    private static String TAG = "GWapFragment";
    /**
     * Last URL passed to loadPage, kept even when nothing was loaded, so reload can retry it.
     */
    protected String mCurrUrl;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("KEY_URL")) {
            String url = bundle.getString("KEY_URL");
            loadPage(url);
        }
    }

    @Override
    public void loadPage(String url) {
        // Stored before the checks, so a reload after the connection returns tries this URL again.
        mCurrUrl = url;
        // Connectivity is checked first: with no network, even an empty url shows the
        // no-connection layout rather than the empty-URL message.
        if (GWapUtils.isNetAvailable(getContext())) {
            if (TextUtils.isEmpty(url)) {
                mAlertView.showNullDataLayout(getString(R.string.wap_url_empty));
                return;
            }
            loadUrl(url);
        } else {
            mAlertView.showNoNetConnLayout();
        }
    }

    @Override
    public ViewPluginProxy createViewPluginProxy(CordovaPlugin plugin) {
        return new ViewPluginProxy(plugin);
    }

    @Override
    public View createCustomImageView(Context context, String imagePath, int resId) {
        LOG.w(TAG, "覆写download方法，实现下载内容");
        return null;
    }

    @Override
    public void onLoadError(String url, int errorCode) {
        // This error code returns without showing the load-failed layout; any other code shows it.
        if (errorCode == -3600) {
            return;
        }
        mAlertView.showLoadFailedLayout();
    }

    @Override
    public final boolean backWapView() {
        // Returns false when there is no web view or no history, so the caller handles the back
        // press itself.
        if (this.appView != null && this.appView.canGoBack()) {
            this.appView.backHistory();
            return true;
        }
        return false;
    }

    public boolean canGoBack() {
        // Reads appView without a null check, so appView must already be set; backWapView handles
        // its absence.
        return this.appView.canGoBack();
    }

    @Override
    public void reLoad() {
        if (this.appView != null) {
            // The web view's current URL wins, so a page reached by in-page navigation reloads in
            // place; an empty URL falls back to mCurrUrl. With no appView, nothing happens.
            String url = this.appView.getUrl();
            if (TextUtils.isEmpty(url)) {
                loadPage(mCurrUrl);
            } else {
                loadPage(url);
            }
        }
    }

    @Override
    public void reLoadNoCache() {
        if (this.appView != null) {
            String url = this.appView.getUrl();
            if (TextUtils.isEmpty(url)) {
                loadPage(mCurrUrl);
            } else {
                // With a known URL this reloads the web view directly and skips loadPage's network
                // and empty checks.
                getWebView().reload();
            }

        }
    }

    @Override
    public final GWapAlertView getAlertView() {
        return mAlertView;
    }

    @Override
    public SystemWebViewClient createWebViewClient() {
        return null;
    }

    @Override
    public SystemWebChromeClient createWebChromeClient() {
        return null;
    }

    @Override
    public GWapAlertView createAlertView() {
        return new WapAlertViewImpl(mActivity);
    }

    @Override
    public GWapTitleController createTitleModifyController() {
        return new GWapTitleControllerImpl(this);
    }

    @Override
    public boolean navigation(String url) {
        return false;
    }

    @Override
    public void startPageForUrl(String url) {
        LOG.w(TAG, "继续进入wap页，如有其它规则请继承GWapActivity并复写startPageForUrl方法");
    }

    @Override
    public Map<String, String> createHeaders() {
        return null;
    }

    @Override
    public void synCookie(String url) {

    }

    @Override
    public String createUserAgent() {
        return "/gome/";
    }
}
