/*
 * Stand-in for Apache Cordova's SystemWebViewClient (part of the small replacement of the forked
 * Cordova 4.1.1 behind com.cyroza.mcp.wap): reports a page that fails to load to the host as the
 * message "onReceivedError" with {errorCode, description, url}.
 */
package org.apache.cordova.engine;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.cordova.LOG;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemWebViewClient extends WebViewClient {
    private static final String TAG = "SystemWebViewClient";
    protected final SystemWebViewEngine parentEngine;

    public SystemWebViewClient(SystemWebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        try {
            JSONObject data = new JSONObject();
            data.put("errorCode", errorCode);
            data.put("description", description);
            data.put("url", failingUrl);
            parentEngine.pluginManager.postMessage("onReceivedError", data);
        } catch (JSONException e) {
            LOG.e(TAG, "onReceivedError", e);
        }
    }
}
