/*
 * Stand-in for Apache Cordova's SystemWebChromeClient (part of the small replacement of the forked
 * Cordova 4.1.1 behind com.cyroza.mcp.wap): shows the page's load progress in the wap fragment's
 * progress bar (gone when done) and hands the page's title to its title controller.
 */
package org.apache.cordova.engine;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.cyroza.mcp.wap.base.GWapTitleController;

public class SystemWebChromeClient extends WebChromeClient {
    protected final SystemWebViewEngine parentEngine;

    public SystemWebChromeClient(SystemWebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        ProgressBar progressBar = parentEngine.fragment.getProgressBar();
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
            progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        GWapTitleController titleController = parentEngine.fragment.getTitleController();
        if (titleController != null) {
            titleController.setTitleFromWebViewTitle(title, view.getUrl());
        }
    }
}
