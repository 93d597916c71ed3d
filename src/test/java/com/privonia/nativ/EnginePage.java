package com.privonia.nativ;

import android.os.Looper;

import com.privonia.nativ.core.NativeContext;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.jsi.webview.XEngineWebView;

import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

/**
 * A page in an engine web view as the tests see it: its script's calls enter through the bridge's
 * JavaScript interface; what the web view is asked to evaluate is what reaches the page.
 */
final class EnginePage {

    private final XEngineWebView webView;

    EnginePage(XEngineWebView webView) {
        this.webView = webView;
    }

    static void startEngine() {
        NativeContext.sharedInstance().init(XEngineApplication.getApplication());
    }

    private ShadowWebView shadow() {
        return shadowOf((android.webkit.WebView) webView.getView());
    }

    /** {@code _xengine.call(method, argJson)} as the page's script makes it. */
    String call(String method, String argJson) {
        XEngineWebView.BridgeEntry entry = (XEngineWebView.BridgeEntry) shadow().getJavascriptInterface(XEngineWebView.BRIDGE_NAME);
        String reply = entry.call(method, argJson);
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    /** The last script the web view was asked to evaluate. */
    String lastScript() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadow().getLastEvaluatedJavascript();
    }

    String loadedUrl() {
        return shadow().getLastLoadedUrl();
    }
}
