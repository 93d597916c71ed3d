/*
 * Hosts a tab's page. When its view is created, it takes the pool's web view for its index, or
 * makes its own if the pool has none, then moves it into a new frame, loads its model and tells
 * the delegate. Showing the tab, by resuming or by being unhidden, marks its index as the pool's
 * current tab. When the view is destroyed, a pooled web view is only detached so the pool keeps
 * it, while one the fragment made is destroyed.
 */
package com.privonia.nativ.jsi.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.privonia.nativ.jsi.HistoryModel;
import com.privonia.nativ.jsi.WebViewManager;
import com.privonia.nativ.jsi.webview.XEngineWebView;
import com.privonia.nativ.jsi.webview.XWebViewPool;

/**
 * A home tab: shows the pool's web view of its index with the page of its {@link HistoryModel}.
 */
public class XEngineFragment extends Fragment {

    private static final String ARG_INDEX = "index";
    private static final String ARG_MODEL = "model";

    private XEngineWebView webView;
    private boolean ownsWebView;

    public static XEngineFragment newInstance(int index, HistoryModel model) {
        XEngineFragment fragment = new XEngineFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX, index);
        args.putSerializable(ARG_MODEL, model);
        fragment.setArguments(args);
        return fragment;
    }

    private int index() {
        return requireArguments().getInt(ARG_INDEX);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(requireContext());
        webView = XWebViewPool.sharedInstance().getTabWebView(index());
        // Records whether the web view was made here, which decides in onDestroyView whether it is
        // destroyed or only detached.
        ownsWebView = webView == null;
        if (webView == null) {
            webView = new XEngineWebView(requireActivity());
        }
        // A pooled web view may still sit in an earlier frame, and a view can have only one
        // parent, so addView would throw without this step.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The page is loaded again each time the view is created, a pooled web view included.
        webView.loadHistoryModel((HistoryModel) requireArguments().getSerializable(ARG_MODEL));
        WebViewManager.getInstance().fragmentCreateWevView(webView);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment is resumed too, so only the visible one claims the current tab.
        if (!isHidden()) {
            XWebViewPool.sharedInstance().setCurrentTab(index());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            XWebViewPool.sharedInstance().setCurrentTab(index());
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            WebViewManager.getInstance().fragmentDestroyWebView(webView);
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            if (ownsWebView) {
                webView.destroy();
            }
        }
        webView = null;
        ownsWebView = false;
        super.onDestroyView();
    }

    /** The tab's web view, null until the view is made. */
    public XEngineWebView getWebView() {
        return webView;
    }
}
