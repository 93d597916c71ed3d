/*
 * Implements the router as a native module. push cleans up the scheme and offers it first to each
 * IDirect module in turn. Only when none claims it does push build a HistoryModel and start the
 * container activity. back works from the web view pool instead of from its arguments.
 */
package com.privonia.nativ.direct;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.privonia.nativ.core.NativeContext;
import com.privonia.nativ.core.NativeModule;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.jsi.HistoryModel;
import com.privonia.nativ.jsi.view.XEngineActivity;
import com.privonia.nativ.jsi.webview.XEngineWebView;
import com.privonia.nativ.jsi.webview.XWebViewPool;

import java.util.Map;

/**
 * The router. A scheme that an {@link IDirect} module names goes to that module; "microapp" (host =
 * micro-app id, fragment = route) and http/https pages open in an engine container activity, the
 * navigation bar hidden when params "hideNavbar" is "true". back closes the top pushed page.
 */
public class NativeDirect extends NativeModule implements IDirectManager {

    @Override
    public String moduleId() {
        return "com.privonia.native.direct";
    }

    @Override
    public void afterAllNativeModuleInited() {
    }

    @Override
    public void push(String scheme, String host, String pathname, String fragment, Map<String, String> query, Map<String, String> params) {
        // Drops one trailing colon and lowers the case, so "HTTPS:" becomes "https". A null scheme
        // becomes "", which no built-in case below accepts.
        String name = scheme == null ? "" : scheme.replaceFirst(":$", "").toLowerCase();
        for (NativeModule module : NativeContext.sharedInstance().getModulesByProtocol(IDirect.class)) {
            IDirect direct = (IDirect) module;
            if (name.equals(direct.scheme())) {
                // The first module whose scheme matches wins. It receives an empty scheme and the
                // other parts unchanged, and the built-in handling is skipped.
                direct.push("", host, pathname, fragment, query, params);
                return;
            }
        }
        HistoryModel model = new HistoryModel();
        model.scheme = name;
        model.host = host;
        model.pathname = pathname;
        model.fragment = fragment;
        model.query = query;
        model.params = params;
        // A microapp page loads from local files, so its protocol is "file:". A web page keeps its
        // scheme plus a colon, for example "https:". Any other scheme returns without opening
        // anything.
        if ("microapp".equals(name)) {
            model.protocol = "file:";
        } else if ("http".equals(name) || "https".equals(name)) {
            model.protocol = name + ":";
        } else {
            return;
        }
        // With no current activity, the activity is started from the application context instead.
        Context context = XEngineApplication.getCurrentActivity();
        XEngineActivity.start(context == null ? XEngineApplication.getApplication() : context, model,
                params != null && "true".equals(params.get("hideNavbar")));
    }

    @Override
    public void back(String scheme, String host, String fragment) {
        // The scheme, host and fragment are ignored. Only the activity of the pool's current web
        // view is finished, and only when that activity is an XEngineActivity.
        XEngineWebView top = XWebViewPool.sharedInstance().getCurrentWebView();
        Activity activity = top == null ? null : top.getActivity();
        if (activity instanceof XEngineActivity) {
            activity.finish();
        }
    }
}
