/*
 * Stand-in for Apache Cordova's CordovaWebViewEngine (part of the small replacement of the forked
 * Cordova 4.1.1 behind com.cyroza.mcp.wap): the web view under CordovaWebViewImpl
 * (org.apache.cordova.engine.SystemWebViewEngine, a system WebView).
 */
package org.apache.cordova;

import android.view.View;

import java.util.Map;

public interface CordovaWebViewEngine {

    void init(CordovaWebView parentWebView, CordovaInterface cordova, PluginManager pluginManager);

    View getView();

    void loadUrl(String url, Map<String, String> headers);

    /**
     * Runs the script on the UI thread.
     */
    void evaluateJavascript(String js);

    String getUrl();

    boolean canGoBack();

    boolean goBack();

    void clearHistory();

    /**
     * Pauses or resumes the page's timers.
     */
    void setPaused(boolean paused);

    void destroy();
}
