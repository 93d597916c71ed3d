/*
 * Stand-in for Apache Cordova's SystemWebViewClient (part of the small replacement of the forked
 * Cordova 4.1.1 behind com.cyroza.mcp.wap): lets the hosting wap fragment take over a link
 * (navigation), shows the title bar's close button once there is a page to go back to, tells the
 * fragment a page has loaded, and reports a page that fails to load to the host as the message
 * "onReceivedError" with {errorCode, description, url}.
 */
package org.apache.cordova.engine;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyroza.mcp.wap.base.BaseWapFragment;
import com.cyroza.mcp.wap.base.GWapTitleController;

import org.apache.cordova.LOG;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemWebViewClient extends WebViewClient {
    private static final String TAG = "SystemWebViewClient";
    protected final SystemWebViewEngine parentEngine;

    public SystemWebViewClient(SystemWebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return parentEngine.fragment.navigation(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        BaseWapFragment fragment = parentEngine.fragment;
        GWapTitleController titleController = fragment.getTitleController();
        if (titleController != null) {
            titleController.setCloseMenuVisibility(view.canGoBack() ? View.VISIBLE : View.INVISIBLE);
        }
        fragment.onWebViewFinishedLoading();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        try {
            JSONObject data = new JSONObject();
            data.put("errorCode", errorCode);
            data.put("description", description);
            data.put("url", failingUrl);
            parentEngine.pluginManager.postMessage("onReceivedError", data);
        } catch (JSONException e) {
            LOG.e(TAG, "onReceivedError", e);
        }
    }
}
