package com.privonia.nativ.jsi.webview;

import android.content.Context;

import com.privonia.nativ.core.XEngineApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine web views: one per home tab (made ahead, before the tab fragments) and the stack of
 * pages pushed over them, whose top is the current web view.
 */
public class XWebViewPool {

    private static final XWebViewPool INSTANCE = new XWebViewPool();

    private final List<XEngineWebView> tabWebViews = new ArrayList<>();
    private final List<XEngineWebView> pushedWebViews = new ArrayList<>();
    private int currentTab;

    public static XWebViewPool sharedInstance() {
        return INSTANCE;
    }

    public void initTabWebView(int count) {
        cleanAllWebView();
        Context context = XEngineApplication.getCurrentActivity();
        if (context == null) {
            context = XEngineApplication.getApplication();
        }
        for (int index = 0; index < count; index++) {
            tabWebViews.add(new XEngineWebView(context));
        }
    }

    /** The web view made for tab index, or null. */
    public XEngineWebView getTabWebView(int index) {
        return index >= 0 && index < tabWebViews.size() ? tabWebViews.get(index) : null;
    }

    public void setCurrentTab(int index) {
        currentTab = index;
    }

    public XEngineWebView getCurrentTabWebView() {
        return getTabWebView(currentTab);
    }

    /** The top-most page: the last pushed one, else the visible tab's (null when there is none). */
    public XEngineWebView getCurrentWebView() {
        return pushedWebViews.isEmpty() ? getCurrentTabWebView() : pushedWebViews.get(pushedWebViews.size() - 1);
    }

    public void pushWebView(XEngineWebView webView) {
        pushedWebViews.add(webView);
    }

    public void removeWebView(XEngineWebView webView) {
        pushedWebViews.remove(webView);
    }

    /** Every live web view, tabs first. */
    public List<XEngineWebView> getAllWebViews() {
        List<XEngineWebView> all = new ArrayList<>(tabWebViews);
        all.addAll(pushedWebViews);
        return all;
    }

    public void cleanAllWebView() {
        for (XEngineWebView webView : tabWebViews) {
            webView.destroy();
        }
        tabWebViews.clear();
        currentTab = 0;
    }
}
