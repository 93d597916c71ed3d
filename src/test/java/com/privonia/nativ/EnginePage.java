package com.privonia.nativ;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.privonia.nativ.core.NativeContext;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.jsi.view.XEngineActivity;
import com.privonia.nativ.jsi.webview.XEngineWebView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

/**
 * A page in an engine web view as the tests see it: its script's calls enter through the bridge's
 * JavaScript interface; what the web view is asked to evaluate is what reaches the page.
 */
public final class EnginePage {

    private final XEngineWebView webView;
    private ActivityController<XEngineActivity> controller;

    public EnginePage(XEngineWebView webView) {
        this.webView = webView;
    }

    /** A new page in an engine container activity (close it after the test: the pool keeps open pages). */
    public static EnginePage open() {
        ActivityController<XEngineActivity> controller = Robolectric.buildActivity(XEngineActivity.class).setup();
        EnginePage page = new EnginePage(controller.get().getWebView());
        page.controller = controller;
        return page;
    }

    public XEngineActivity activity() {
        return controller.get();
    }

    public void close() {
        controller.destroy();
    }

    public static void startEngine() {
        NativeContext.sharedInstance().init(XEngineApplication.getApplication());
    }

    private ShadowWebView shadow() {
        return shadowOf((android.webkit.WebView) webView.getView());
    }

    /** {@code _xengine.call(method, argJson)} as the page's script makes it. */
    public String call(String method, String argJson) {
        XEngineWebView.BridgeEntry entry = (XEngineWebView.BridgeEntry) shadow().getJavascriptInterface(XEngineWebView.BRIDGE_NAME);
        String reply = entry.call(method, argJson);
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    /** The last script the web view was asked to evaluate. */
    public String lastScript() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadow().getLastEvaluatedJavascript();
    }

    /** The data the last evaluated script hands to the page's callback {@code callbackId}. */
    public JSONObject callbackData(String callbackId) {
        String script = lastScript();
        String call = "window[\"" + callbackId + "\"](";
        int start = script.indexOf(call) + call.length();
        return JSONObject.parseObject(script.substring(start, script.indexOf(");", start))).getJSONObject("data");
    }

    String loadedUrl() {
        return shadow().getLastLoadedUrl();
    }
}
