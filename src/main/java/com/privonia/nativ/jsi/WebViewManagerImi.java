/*
 * Callbacks that report XEngineWebView creation and destruction, with separate methods for
 * activity-hosted and fragment-hosted web views.
 */
package com.privonia.nativ.jsi;

import com.privonia.nativ.jsi.webview.XEngineWebView;

public interface WebViewManagerImi {


    void activityCreateWevView(XEngineWebView  webview);

    void activityDestroyWebView(XEngineWebView  webview);

    void fragmentCreateWevView(XEngineWebView  webview);

    void fragmentDestroyWebView(XEngineWebView  webview);



}
