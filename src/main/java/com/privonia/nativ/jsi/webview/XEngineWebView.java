/*
 * Runs pages and routes calls between them and native bridge modules. Construction enables script,
 * DOM storage and file access, registers the entry object under BRIDGE_NAME, and attaches every
 * module before telling any of them that all exist. call() picks the module by the text before the
 * method's last dot and a method by its parameter shape. It then runs that method on the calling
 * thread, or posts it to the main thread with an Answer that evaluates the page's callback.
 * Native-to-page calls get increasing ids whose callbacks wait until the return-value module
 * reports.
 */
package com.privonia.nativ.jsi.webview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privonia.nativ.core.NativeContext;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.jsi.HistoryModel;
import com.privonia.nativ.jsi.JSIModule;
import com.privonia.nativ.jsi.bridge.CompletionHandler;
import com.privonia.nativ.jsi.bridge.OnReturnValue;
import com.privonia.nativ.jsi.utils.UrlUtils;
import com.privonia.nativ.jsi.view.MicroAppsInstall;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The engine's web view (X5, which falls back to the system web view). It carries one instance of
 * every bridge module and shows the page of its {@link HistoryModel}: an installed micro app
 * ({@code file:}, host = micro-app id, fragment = route) or a web page.
 *
 * <p>Bridge protocol. The page calls {@code _xengine.call("<moduleId>.<method>", argJson)}, where
 * argJson is {@code {"data": <argument>, "callbackId": "<name of a window function>"}} (callbackId
 * only for asynchronous calls). A synchronous call returns {@code {"code":0,"data":<value>}}; an
 * asynchronous one returns {@code {"code":0}} and answers through
 * {@code window[callbackId]({"code":0,"data":<value>})}, once per progress value and once at the
 * end. A call that cannot be made returns (or answers) {@code {"code":-1,"data":"<reason>"}}.
 * Native to page: {@link #callHandler} evaluates {@code window._handleMessageFromNative({"method",
 * "callbackId", "data": [args]})}; the page returns through {@code _xengine.returnValue}.
 */
public class XEngineWebView extends WebView {

    public static final String BRIDGE_NAME = "_xengine";
    private static final String TAG = "DWebView-Log";

    private final Map<String, JSIModule> jsiModules = new LinkedHashMap<>();
    /**
     * Shared by callHandler and the return-value module, which runs on whatever thread the page's
     * bridge call arrives on, so all access is synchronized on the map.
     */
    private final Map<Integer, OnReturnValue> handlerCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int lastCallId;
    private HistoryModel historyModel;
    private OnScrollListener scrollListener;

    public interface OnScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public XEngineWebView(Context context) {
        super(context);
        init();
    }

    public XEngineWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        addJavascriptInterface(new BridgeEntry(), BRIDGE_NAME);
        ReturnValueModule returnValue = new ReturnValueModule();
        // The return-value module goes in first, so a created module reporting the same id would
        // replace it, while keeping the first position in the map.
        jsiModules.put(returnValue.moduleId(), returnValue);
        for (JSIModule module : NativeContext.sharedInstance().createJSIModules()) {
            jsiModules.put(module.moduleId(), module);
        }
        for (JSIModule module : jsiModules.values()) {
            module.attachTo(this);
        }
        // A separate loop, so every module already has its web view when any
        // afterAllJSIModuleInited runs.
        for (JSIModule module : jsiModules.values()) {
            module.notifyAllJSIModulesInited();
        }
    }

    /** Shows the page of the model (nothing when it names a micro app that is not installed). */
    public void loadHistoryModel(HistoryModel model) {
        historyModel = model;
        String url = urlOf(model);
        if (url != null) {
            loadUrl(url);
        }
    }

    public HistoryModel getHistoryModel() {
        return historyModel;
    }

    static String urlOf(HistoryModel model) {
        if (model == null || TextUtils.isEmpty(model.host)) {
            return null;
        }
        String query = UrlUtils.getQueryStringFormMap(model.query);
        if ("file:".equals(model.protocol)) {
            // For a micro app the host is the micro-app id, and the page comes from its highest
            // installed version. If no version is installed there is no URL and nothing loads.
            String page = MicroAppsInstall.sharedInstance().getMicroAppPage(model.host, model.pathname);
            if (page == null) {
                return null;
            }
            StringBuilder url = new StringBuilder("file://").append(page);
            if (!TextUtils.isEmpty(model.fragment) || !query.isEmpty()) {
                url.append('#').append(model.fragment == null ? "/" : model.fragment);
                if (!query.isEmpty()) {
                    url.append('?').append(query);
                }
            }
            return url.toString();
        }
        String protocol = TextUtils.isEmpty(model.protocol) ? "https:" : model.protocol;
        StringBuilder url = new StringBuilder(protocol).append("//").append(model.host);
        if (!TextUtils.isEmpty(model.pathname)) {
            url.append(model.pathname);
        }
        if (!query.isEmpty()) {
            url.append('?').append(query);
        }
        if (!TextUtils.isEmpty(model.fragment)) {
            url.append('#').append(model.fragment);
        }
        return url.toString();
    }

    /** The activity that shows this web view, else the one on top. */
    public Activity getActivity() {
        Context context = getContext();
        // Walks down the ContextWrapper chain, since a view's context may wrap the activity. The
        // current activity is the fallback when none is found.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return XEngineApplication.getCurrentActivity();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public OnScrollListener getScrollListener() {
        return scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /** Calls the page's handler {@code jsMethod} with the arguments; its return value reaches callback. */
    public <T> void callHandler(String jsMethod, Object[] args, OnReturnValue<T> callback) {
        int callId;
        synchronized (handlerCallbacks) {
            // Ids start at 1 and rise with each call, under the same lock as the map. A call
            // without a callback still uses up an id but registers nothing.
            callId = ++lastCallId;
            if (callback != null) {
                handlerCallbacks.put(callId, callback);
            }
        }
        JSONObject message = new JSONObject(true);
        message.put("method", jsMethod);
        message.put("callbackId", callId);
        // data carries the arguments as JSON text, not as an array: args {1, "a"} become the
        // string "[1,\"a\"]", and null args become "[]".
        message.put("data", JSON.toJSONString(args == null ? new Object[0] : args));
        evaluate("window._handleMessageFromNative&&window._handleMessageFromNative(" + message.toJSONString() + ")");
    }

    /** Evaluates the script on the main thread. */
    public void evaluate(final String script) {
        // WebView methods must run on the main thread, so a call from any other thread is posted
        // there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(() -> evaluateJavascript(script, null));
        }
    }

    @Override
    public void destroy() {
        // With the modules cleared, any later page call is answered with a "no module" error, and
        // pending callHandler callbacks are dropped.
        jsiModules.clear();
        handlerCallbacks.clear();
        super.destroy();
    }

    /** A bridge call as the page makes it (see the class comment); returns the synchronous reply. */
    String call(String method, String argJson) {
        JSONObject args;
        try {
            // Unparsable JSON is answered with code -1. Empty text or a JSON null counts as an
            // empty argument object.
            args = TextUtils.isEmpty(argJson) ? new JSONObject() : JSON.parseObject(argJson);
        } catch (RuntimeException e) {
            return error("bad argument JSON for " + method + ": " + e.getMessage());
        }
        if (args == null) {
            args = new JSONObject();
        }
        String callbackId = args.getString("callbackId");
        // The last dot splits the module id from the method name, so "a.b.c" looks up module "a.b"
        // and method "c". A name without a dot finds no module.
        int dot = method == null ? -1 : method.lastIndexOf('.');
        JSIModule module = dot < 0 ? null : jsiModules.get(method.substring(0, dot));
        if (module == null) {
            return error("no module for " + method);
        }
        String name = method.substring(dot + 1);
        Method async = null, sync = null;
        // getMethods lists public methods, inherited ones included. Among @JavascriptInterface
        // methods of that name, one taking (argument, CompletionHandler) is the async form and one
        // taking zero or one parameter is the sync form. If several match a form, the last one
        // listed wins.
        for (Method candidate : module.getClass().getMethods()) {
            if (!candidate.getName().equals(name) || !candidate.isAnnotationPresent(JavascriptInterface.class)) {
                continue;
            }
            Class<?>[] types = candidate.getParameterTypes();
            if (types.length == 2 && types[1] == CompletionHandler.class) {
                async = candidate;
            } else if (types.length <= 1) {
                sync = candidate;
            }
        }
        if (async == null && sync == null) {
            return error("no method " + method);
        }
        Object data = args.get("data");
        // The async form is used when the page passed a callbackId or when no sync form exists.
        // Without a callbackId, its answers are sent nowhere.
        if (async != null && (callbackId != null || sync == null)) {
            Method target = async;
            // Async methods run later on the main thread, and the page gets {"code":0} at once.
            mainHandler.post(() -> {
                Answer answer = new Answer(callbackId);
                try {
                    target.invoke(module, argument(data, target.getParameterTypes()[0]), answer);
                } catch (Exception e) {
                    Log.e(TAG, "call " + method, e);
                    // A failure to invoke, or an exception thrown by the method, is answered as a
                    // final reply with code -1.
                    answer.send(error(reason(e)), true);
                }
            });
            return "{\"code\":0}";
        }
        try {
            // Sync methods run on the thread the page's call arrives on. Their return value,
            // converted by JSON.toJSON, goes back as data.
            Object result = sync.getParameterTypes().length == 0 ? sync.invoke(module)
                    : sync.invoke(module, argument(data, sync.getParameterTypes()[0]));
            JSONObject reply = new JSONObject(true);
            reply.put("code", 0);
            reply.put("data", JSON.toJSON(result));
            return JSON.toJSONString(reply);
        } catch (Exception e) {
            Log.e(TAG, "call " + method, e);
            return error(reason(e));
        }
    }

    /**
     * Fits the page's data to the parameter type. A String parameter gets strings as they are and
     * other JSON as text. A string sent for any type other than Object is parsed as JSON of that
     * type. Matching objects pass through, and anything else goes through JSON text into the type,
     * such as a JSONObject turned into a DTO.
     */
    private static Object argument(Object data, Class<?> type) {
        if (data == null) {
            return null;
        }
        if (type == String.class) {
            return data instanceof String ? data : JSON.toJSONString(data);
        }
        if (data instanceof String && type != Object.class) {
            return JSON.parseObject((String) data, type);
        }
        return type.isInstance(data) ? data : JSON.parseObject(JSON.toJSONString(data), type);
    }

    private static String reason(Exception e) {
        // Reflection wraps the method's own exception in InvocationTargetException, so the cause
        // is reported instead.
        Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
        return String.valueOf(cause);
    }

    private static String error(String reason) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", -1);
        reply.put("data", reason);
        return JSON.toJSONString(reply);
    }

    /** The answer of one asynchronous call, sent to the page's callback function. */
    private class Answer implements CompletionHandler<Object> {
        private final String callbackId;

        Answer(String callbackId) {
            this.callbackId = callbackId;
        }

        @Override
        public void complete(Object value) {
            send(reply(value), true);
        }

        @Override
        public void complete() {
            send("{\"code\":0}", true);
        }

        @Override
        public void setProgressData(Object value) {
            send(reply(value), false);
        }

        private String reply(Object value) {
            JSONObject reply = new JSONObject(true);
            reply.put("code", 0);
            reply.put("data", JSON.toJSON(value));
            return JSON.toJSONString(reply);
        }

        void send(String reply, boolean last) {
            if (callbackId == null) {
                return;
            }
            // The id is written as a quoted JavaScript string, so it selects a window property
            // whatever characters it holds.
            String function = "window[" + JSON.toJSONString(callbackId) + "]";
            // Errors inside the page's callback are swallowed. A last reply deletes the function,
            // so later sends find nothing to call.
            evaluate("try{if(" + function + "){" + function + "(" + reply + ");}"
                    + (last ? "delete " + function + ";" : "") + "}catch(e){}");
        }
    }

    /** Where the page's script enters. */
    public final class BridgeEntry {
        @JavascriptInterface
        public String call(String method, String argJson) {
            return XEngineWebView.this.call(method, argJson);
        }
    }

    /** The page's return values for {@link #callHandler}: {@code {"id", "data", "complete"}}. */
    private class ReturnValueModule extends JSIModule {
        @Override
        public String moduleId() {
            return BRIDGE_NAME;
        }

        @JavascriptInterface
        public void returnValue(JSONObject json) {
            int id = json.getIntValue("id");
            // A missing complete counts as true, and the callback is then removed after this
            // value. complete false keeps it registered for more values.
            boolean complete = !Boolean.FALSE.equals(json.getBoolean("complete"));
            OnReturnValue callback;
            synchronized (handlerCallbacks) {
                callback = complete ? handlerCallbacks.remove(id) : handlerCallbacks.get(id);
            }
            if (callback != null) {
                Object data = json.get("data");
                // The page's data is passed on as parsed, without conversion to T, and reaches the
                // callback on the main thread.
                mainHandler.post(() -> callback.onValue(data));
            }
        }
    }
}
