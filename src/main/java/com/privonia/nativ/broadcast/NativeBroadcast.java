package com.privonia.nativ.broadcast;

import android.util.Log;

import com.privonia.nativ.core.NativeModule;
import com.privonia.nativ.jsi.webview.XEngineWebView;
import com.privonia.nativ.jsi.webview.XWebViewPool;

import java.util.HashMap;
import java.util.Map;

/**
 * Delivers an event {type, payload} to the broadcast handler of every live engine web view.
 */
public class NativeBroadcast extends NativeModule implements IBroadcast {

    /** The pages' broadcast handler (the one the push receiver calls with the same {type, payload}). */
    public static final String HANDLER = "com.privonia.module.engine.broadcast";

    @Override
    public String moduleId() {
        return "com.privonia.native.broadcast";
    }

    @Override
    public void afterAllNativeModuleInited() {
    }

    @Override
    public void broadcast(String type, String payload) {
        Map<String, Object> event = new HashMap<>();
        event.put("type", type);
        event.put("payload", payload);
        for (XEngineWebView webView : XWebViewPool.sharedInstance().getAllWebViews()) {
            webView.callHandler(HANDLER, new Object[]{event}, result -> Log.d("NativeBroadcast", "broadcast:" + type));
        }
    }
}
