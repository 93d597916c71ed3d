/*
 * Stand-in for Apache Cordova's SystemWebViewEngine (part of the small replacement of the forked
 * Cordova 4.1.1 behind com.cyroza.mcp.wap): a system WebView with JavaScript on, the preference
 * AppendUserAgent appended to its user agent, the exec bridge (SystemExposedJsApi) exposed to the
 * page as "_cordovaNative", and clients that report to the hosting wap fragment.
 */
package org.apache.cordova.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cyroza.mcp.wap.base.BaseWapFragment;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginManager;

import java.util.Map;

public class SystemWebViewEngine implements CordovaWebViewEngine {
    protected final WebView webView;
    protected final CordovaPreferences preferences;
    protected PluginManager pluginManager;
    protected BaseWapFragment fragment;

    public SystemWebViewEngine(Context context, CordovaPreferences preferences) {
        this.webView = new WebView(context);
        this.preferences = preferences;
    }

    /**
     * Only JavaScript and AppendUserAgent are applied here; Cordova's engine also turns on DOM
     * storage, databases and other settings and honours OverrideUserAgent.
     */
    @Override
    public void init(CordovaWebView parentWebView, CordovaInterface cordova, PluginManager pluginManager) {
        this.pluginManager = pluginManager;
        this.fragment = cordova.getFragment();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        String appendUserAgent = preferences.getString("AppendUserAgent", null);
        if (appendUserAgent != null) {
            settings.setUserAgentString(settings.getUserAgentString() + " " + appendUserAgent);
        }
        webView.setWebViewClient(new SystemWebViewClient(this));
        webView.setWebChromeClient(new SystemWebChromeClient(this));
        webView.addJavascriptInterface(new SystemExposedJsApi(pluginManager), "_cordovaNative");
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        if (headers == null) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url, headers);
        }
    }

    @Override
    public void evaluateJavascript(final String js) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(js, null);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(js, null);
                }
            });
        }
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void clearHistory() {
        webView.clearHistory();
    }

    @Override
    public void setPaused(boolean paused) {
        if (paused) {
            webView.onPause();
            webView.pauseTimers();
        } else {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    @Override
    public void destroy() {
        webView.destroy();
    }
}
