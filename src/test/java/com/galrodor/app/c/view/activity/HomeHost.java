package com.galrodor.app.c.view.activity;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyroza.im.IMService;
import com.galrodor.app.c.R;
import com.privonia.nativ.jsi.webview.XEngineWebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the host's part in reaching Home as the device does it (local servers, the IM
 * service's binding, the launcher activity with its consent given and the splash's wait over), and
 * every script an engine web view is asked to evaluate.
 */
final class HomeHost {

    /** Keeps every script a web view is asked to evaluate (Robolectric's shadow keeps only the last). */
    @Implements(WebView.class)
    public static class ScriptLog extends ShadowWebView {
        final List<String> scripts = new CopyOnWriteArrayList<>();

        @Override
        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    /** The IM service, one for the JVM (in the app it runs in its own process). */
    private static IMService service;

    final Application app = RuntimeEnvironment.getApplication();

    /** Starts the local servers; a test class calls it before the application starts (it reads the backend address once). */
    static void servers() throws Exception {
        LocalServer.shared();
        // the device's runtime sets it; the app sends it as its User-Agent
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
    }

    HomeHost() {
        // the device has an id (the IM login sends it)
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "home-host-device");
        if (service == null) {
            service = Robolectric.setupService(IMService.class);
        }
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class), service.onBind(null));
    }

    /** The launcher activity started with the intent, its consent given and its wait over: the Home it opens. */
    ActivityController<HomeActivity> home(Intent launch) {
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_yyb_agree).performClick();
        }
        run(Duration.ofMillis(1100));
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    ActivityController<HomeActivity> home() {
        return home(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The next activity of that class started within 15 s (activities of other classes are passed over), or null. */
    static Intent started(Class<?> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The scripts the engine web view was asked to evaluate. */
    static List<String> scripts(XEngineWebView webView) {
        return ((ScriptLog) Shadow.extract(webView.getView())).scripts;
    }

    /** The events ({type, payload}) the web view was asked to hand the page's handler, in order. */
    static List<JSONObject> events(XEngineWebView webView, String handler) {
        String call = "window._handleMessageFromNative&&window._handleMessageFromNative(";
        List<JSONObject> events = new ArrayList<>();
        for (String script : scripts(webView)) {
            if (script.startsWith(call)) {
                JSONObject message = JSON.parseObject(script.substring(call.length(), script.length() - 1));
                if (handler.equals(message.getString("method"))) {
                    events.add(JSON.parseArray(message.getString("data")).getJSONObject(0));
                }
            }
        }
        return events;
    }

    /** Whether the page's handler was handed an event of this type and payload. */
    static boolean hasEvent(XEngineWebView webView, String handler, String type, String payload) {
        for (JSONObject event : events(webView, handler)) {
            if (type.equals(event.getString("type")) && payload.equals(event.getString("payload"))) {
                return true;
            }
        }
        return false;
    }

    static void run(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Runs the main looper until the condition holds (15 s at most). */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(25);
        }
        return condition.getAsBoolean();
    }
}
