/*
 * Stand-in for Apache Cordova's CordovaWebViewImpl (part of the small replacement of the forked
 * Cordova 4.1.1 behind com.cyroza.mcp.wap): the web view the wap fragment shows, over a system
 * WebView. Plugin results and events reach the page as JavaScript that the web view evaluates:
 * cordova.callbackFromNative(callbackId, isSuccess, status, [message], false) and
 * cordova.fireDocumentEvent(event, data).
 */
package org.apache.cordova;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public class CordovaWebViewImpl implements CordovaWebView {
    private final CordovaWebViewEngine engine;
    private CordovaInterface cordova;
    private PluginManager pluginManager;
    private Map<String, String> headers;

    public CordovaWebViewImpl(CordovaWebViewEngine engine) {
        this.engine = engine;
    }

    public static CordovaWebViewEngine createEngine(Context context, CordovaPreferences preferences) {
        return new SystemWebViewEngine(context, preferences);
    }

    /**
     * Unlike Cordova, which throws IllegalStateException on a second call, this runs the setup
     * again and builds a fresh PluginManager.
     */
    @Override
    public void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences) {
        this.cordova = cordova;
        this.pluginManager = new PluginManager(this, cordova, pluginEntries);
        engine.init(this, cordova, pluginManager);
    }

    @Override
    public boolean isInitialized() {
        return cordova != null;
    }

    @Override
    public View getView() {
        return engine.getView();
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public void loadUrlIntoView(String url, boolean recreatePlugins) {
        if (recreatePlugins) {
            pluginManager.init();
        }
        engine.loadUrl(url, headers);
    }

    @Override
    public void showWebPage(String url, boolean openExternal, boolean clearHistory, Map<String, Object> params) {
        if (openExternal) {
            cordova.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return;
        }
        if (clearHistory) {
            engine.clearHistory();
        }
        loadUrlIntoView(url, true);
    }

    @Override
    public String getUrl() {
        return engine.getUrl();
    }

    @Override
    public boolean canGoBack() {
        return engine.canGoBack();
    }

    @Override
    public boolean backHistory() {
        return engine.goBack();
    }

    @Override
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * Plugins get no onPause here, and handleResume gives them no onResume; Cordova passes both
     * calls to every plugin.
     */
    @Override
    public void handlePause(boolean keepRunning) {
        sendJsEventPause();
        if (!keepRunning) {
            engine.setPaused(true);
        }
    }

    @Override
    public void handleResume(boolean keepRunning) {
        engine.setPaused(false);
        sendJsEventResume();
    }

    /**
     * No plugin of the app follows start and stop.
     */
    @Override
    public void handleStart() {
    }

    @Override
    public void handleStop() {
    }

    @Override
    public void handleDestroy() {
        if (pluginManager != null) {
            pluginManager.onDestroy();
        }
        engine.destroy();
    }

    @Override
    public void sendJsEventPause() {
        sendJavascriptEvent("pause", null);
    }

    @Override
    public void sendJsEventResume() {
        sendJavascriptEvent("resume", null);
    }

    @Override
    public void sendJavascriptEvent(String event, JSONObject data) {
        engine.evaluateJavascript("cordova.fireDocumentEvent(" + JSONObject.quote(event) + "," + data + ");");
    }

    /**
     * The result is evaluated at once, with keepCallback always false, instead of going through
     * Cordova's NativeToJsMessageQueue, so a plugin cannot keep a callback open for later results.
     */
    @Override
    public void sendPluginResult(PluginResult result, String callbackId) {
        boolean isSuccess = result.getStatus() == PluginResult.Status.OK;
        engine.evaluateJavascript("cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + isSuccess + ","
                + result.getStatus().code + ",[" + result.getEncodedMessage() + "],false);");
    }
}
