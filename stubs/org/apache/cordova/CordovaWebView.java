/*
 * Stand-in for Apache Cordova's CordovaWebView (part of the small replacement of the forked Cordova
 * 4.1.1 behind com.cyroza.mcp.wap). The fork adds request headers for page loads and JavaScript
 * events sent by name.
 */
package org.apache.cordova;

import android.view.View;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public interface CordovaWebView {

    void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences);

    boolean isInitialized();

    View getView();

    PluginManager getPluginManager();

    /**
     * @param recreatePlugins true drops the plugins of the previous page
     */
    void loadUrlIntoView(String url, boolean recreatePlugins);

    void showWebPage(String url, boolean openExternal, boolean clearHistory, Map<String, Object> params);

    String getUrl();

    boolean canGoBack();

    boolean backHistory();

    /**
     * Headers sent with every later page load; null sends none.
     */
    void setHeaders(Map<String, String> headers);

    void handlePause(boolean keepRunning);

    void handleResume(boolean keepRunning);

    void handleStart();

    void handleStop();

    void handleDestroy();

    void sendJsEventPause();

    void sendJsEventResume();

    /**
     * Fires the document event on the page (cordova.fireDocumentEvent); data may be null.
     */
    void sendJavascriptEvent(String event, JSONObject data);

    /**
     * Answers the page's cordova.exec call callbackId (cordova.callbackFromNative).
     */
    void sendPluginResult(PluginResult result, String callbackId);
}
