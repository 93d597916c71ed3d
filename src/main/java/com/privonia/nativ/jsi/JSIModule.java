package com.privonia.nativ.jsi;

import com.alibaba.fastjson.JSONObject;
import com.privonia.nativ.core.annotation.Optional;
import com.privonia.nativ.jsi.webview.XEngineWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * A JavaScript bridge module: its {@code @JavascriptInterface} methods are reached by the page as
 * {@code <moduleId>.<method>}. Each engine web view has its own instance of every module.
 */
public abstract class JSIModule {

    protected XEngineWebView xEngineWebView;

    public abstract String moduleId();

    /** Called once every module of the web view exists. */
    protected void afterAllJSIModuleInited() {
    }

    /**
     * The page's argument as a DTO; a field without {@link Optional} that the page left out is an
     * error.
     */
    protected <T> T convert(JSONObject json, Class<T> type) {
        if (json == null) {
            throw new IllegalArgumentException("missing argument for " + type.getSimpleName());
        }
        for (Field field : type.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Optional.class)) {
                continue;
            }
            if (!json.containsKey(field.getName())) {
                throw new IllegalArgumentException("missing field " + field.getName() + " of " + type.getSimpleName());
            }
        }
        return json.toJavaObject(type);
    }

    /** Binds the module to its web view (before any module's {@link #afterAllJSIModuleInited()}). */
    public final void attachTo(XEngineWebView webView) {
        xEngineWebView = webView;
    }

    public final void notifyAllJSIModulesInited() {
        afterAllJSIModuleInited();
    }
}
