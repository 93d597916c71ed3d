package com.cyroza.mcp.wap;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.engine.SystemExposedJsApi;
import org.robolectric.Robolectric;

/**
 * A wap page under test: GWapFragment in a plain FragmentActivity, with the default title bar on
 * as the login agreement screen has it. JS calls enter through the bridge the page's cordova.exec
 * reaches; the answer is the JavaScript the web view is asked to evaluate.
 */
public class WapPage {
    public static final String URL = "http://127.0.0.1/agreement.html";

    public final FragmentActivity activity;
    public final TitledWapFragment fragment;
    private int callbackNumber;
    private String lastCallbackId;

    public static class TitledWapFragment extends GWapFragment {
        @Override
        public boolean isShowDefaultTitleBar() {
            return true;
        }
    }

    private WapPage(String url) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new TitledWapFragment();
        Bundle arguments = new Bundle();
        arguments.putString("KEY_URL", url);
        fragment.setArguments(arguments);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
    }

    public static WapPage open(String url) {
        return new WapPage(url);
    }

    public static WapPage open() {
        return open(URL);
    }

    public WebView webView() {
        return (WebView) fragment.getContentView();
    }

    /**
     * Calls cordova.exec(service, action, args) as the page would, with a callback id of its own.
     *
     * @return {@link #lastScript()} after the call
     */
    public String exec(String service, String action, String argsJson) {
        lastCallbackId = service + ++callbackNumber;
        ((SystemExposedJsApi) shadowOf(webView()).getJavascriptInterface("_cordovaNative"))
                .exec(service, action, lastCallbackId, argsJson);
        idle();
        return lastScript();
    }

    /**
     * @return the script the web view was last asked to evaluate, the last call's callback id
     * written as "cb" (an answer to an earlier call keeps its own id)
     */
    public String lastScript() {
        String script = shadowOf(webView()).getLastEvaluatedJavascript();
        return script == null ? null : script.replace("\"" + lastCallbackId + "\"", "\"cb\"");
    }

    /**
     * @return the script that answers the call with success and the JSON
     */
    public static String success(String json) {
        return "cordova.callbackFromNative(\"cb\",true,1,[" + json + "],false);";
    }

    /**
     * @return the script that answers the call with an error (status 9) and the JSON
     */
    public static String error(String json) {
        return "cordova.callbackFromNative(\"cb\",false,9,[" + json + "],false);";
    }

    /**
     * @return the views of the type in the tree under root, in drawing order
     */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
