package a.a.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import mapsdk.deep.com.CommandResult;
import mapsdk.deep.com.JsBridge.BridgeHandler;

/**
 * Stand-in for the map vendor's obfuscated JsBridge web view (shipped as bytecode only): a web view
 * whose page and native code call each other's handlers by name.
 *
 * <p>Page to native: {@code _dmapNative.send(handlerName, data, callbackId)}; the handler registered
 * under that name (else the default handler) runs on the main thread, and its reply reaches the page
 * as {@code DMapJsBridge._handleReplyFromNative(callbackId, reply)}. Native to page:
 * {@link #callHandler} evaluates {@code DMapJsBridge._handleMessageFromNative({handlerName, data,
 * callbackId})}; the page answers through {@code _dmapNative.reply(callbackId, data)}.
 */
public class a_2 extends WebView {
    public static final String NATIVE_NAME = "_dmapNative";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CommandResult> replies = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler;
    private int lastCallbackId;

    public a_2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public a_2(Context context) {
        super(context);
        init();
    }

    private void init() {
        addJavascriptInterface(new NativeEntry(), NATIVE_NAME);
    }

    /** Called when the map is ready; subclasses may override. */
    public void onMapReady() {
    }

    public void registerHandler(String name, BridgeHandler handler) {
        synchronized (handlers) {
            handlers.put(name, handler);
        }
    }

    public void unregisterAllHandler() {
        synchronized (handlers) {
            handlers.clear();
        }
    }

    public boolean isRegisterMethod(String name) {
        synchronized (handlers) {
            return handlers.containsKey(name);
        }
    }

    /** Handles the page's calls of names that no handler is registered for. */
    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void callHandler(String handlerName, String data, CommandResult result) {
        String callbackId = null;
        if (result != null) {
            synchronized (replies) {
                callbackId = "native_" + (++lastCallbackId);
                replies.put(callbackId, result);
            }
        }
        Map<String, Object> message = new HashMap<>();
        message.put("handlerName", handlerName);
        message.put("data", data);
        message.put("callbackId", callbackId);
        evaluate("window.DMapJsBridge&&DMapJsBridge._handleMessageFromNative(" + new Gson().toJson(message) + ")");
    }

    private void evaluate(String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(() -> evaluateJavascript(script, null));
        }
    }

    @Override
    public void destroy() {
        unregisterAllHandler();
        synchronized (replies) {
            replies.clear();
        }
        super.destroy();
    }

    /** Where the page's script enters. */
    public final class NativeEntry {
        @JavascriptInterface
        public void send(String handlerName, String data, String callbackId) {
            mainHandler.post(() -> {
                BridgeHandler handler;
                synchronized (handlers) {
                    handler = handlers.get(handlerName);
                }
                if (handler == null) {
                    handler = defaultHandler;
                }
                if (handler != null) {
                    handler.handler(data, reply -> {
                        if (callbackId != null) {
                            evaluate("window.DMapJsBridge&&DMapJsBridge._handleReplyFromNative("
                                    + new Gson().toJson(callbackId) + "," + new Gson().toJson(reply) + ")");
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void reply(String callbackId, String data) {
            CommandResult result;
            synchronized (replies) {
                result = replies.remove(callbackId);
            }
            if (result != null) {
                mainHandler.post(() -> result.onCommandResult(data));
            }
        }
    }
}
