/*
 * Stand-in for Apache Cordova's CallbackContext (part of the small replacement of the forked Cordova
 * 4.1.1 behind com.cyroza.mcp.wap): answers one cordova.exec call of the page, once. The fork's
 * successJsonString/errorJsonString send JSON text as a JSON value (text that is no JSON object goes
 * as a string).
 */
package org.apache.cordova;

import org.json.JSONException;
import org.json.JSONObject;

public class CallbackContext {
    private static final String TAG = "CordovaPlugin";

    private final String callbackId;
    private final CordovaWebView webView;
    private boolean finished;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public void sendPluginResult(PluginResult pluginResult) {
        synchronized (this) {
            if (finished) {
                LOG.w(TAG, "Attempted to send a second callback for ID: " + callbackId);
                return;
            }
            finished = true;
        }
        webView.sendPluginResult(pluginResult, callbackId);
    }

    public void success(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(String message) {
        sendPluginResult(PluginResult.ofText(PluginResult.Status.OK, message));
    }

    public void error(String message) {
        sendPluginResult(PluginResult.ofText(PluginResult.Status.ERROR, message));
    }

    public void successJsonString(String json) {
        sendPluginResult(fromJson(PluginResult.Status.OK, json));
    }

    public void errorJsonString(String json) {
        sendPluginResult(fromJson(PluginResult.Status.ERROR, json));
    }

    private static PluginResult fromJson(PluginResult.Status status, String json) {
        try {
            return new PluginResult(status, new JSONObject(json));
        } catch (JSONException | NullPointerException e) {
            return PluginResult.ofText(status, json);
        }
    }
}
