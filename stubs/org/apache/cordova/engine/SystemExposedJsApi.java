/*
 * Stand-in for Apache Cordova's exec bridge (part of the small replacement of the forked Cordova
 * 4.1.1 behind com.cyroza.mcp.wap). The page's cordova.exec(success, fail, service, action, args)
 * calls _cordovaNative.exec(service, action, callbackId, JSON.stringify(args)); the answer comes
 * back as cordova.callbackFromNative(callbackId, ...) evaluated in the page (CordovaWebViewImpl).
 */
package org.apache.cordova.engine;

import android.webkit.JavascriptInterface;

import org.apache.cordova.PluginManager;

public class SystemExposedJsApi {
    private final PluginManager pluginManager;

    SystemExposedJsApi(PluginManager pluginManager) {
        this.pluginManager = pluginManager;
    }

    @JavascriptInterface
    public void exec(String service, String action, String callbackId, String arguments) {
        pluginManager.exec(service, action, callbackId, arguments);
    }
}
