/*
 * Relays the four create and destroy events of engine web views, coming from activities and
 * fragments, to one delegate held by a process-wide singleton. Until a delegate is set, or after
 * it is set to null, each event is dropped.
 */
package com.privonia.nativ.jsi;

import com.privonia.nativ.jsi.webview.XEngineWebView;

/**
 * Tells the app's delegate when activities and fragments create and destroy engine web views.
 */
public class WebViewManager implements WebViewManagerImi {

    private static final WebViewManager INSTANCE = new WebViewManager();
    private WebViewManagerImi delegate;

    public static WebViewManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces any earlier delegate, so later events go only to this one.
     */
    public void setWebviewDelegate(WebViewManagerImi delegate) {
        this.delegate = delegate;
    }

    @Override
    public void activityCreateWevView(XEngineWebView webview) {
        if (delegate != null) delegate.activityCreateWevView(webview);
    }

    @Override
    public void activityDestroyWebView(XEngineWebView webview) {
        if (delegate != null) delegate.activityDestroyWebView(webview);
    }

    @Override
    public void fragmentCreateWevView(XEngineWebView webview) {
        if (delegate != null) delegate.fragmentCreateWevView(webview);
    }

    @Override
    public void fragmentDestroyWebView(XEngineWebView webview) {
        if (delegate != null) delegate.fragmentDestroyWebView(webview);
    }
}
