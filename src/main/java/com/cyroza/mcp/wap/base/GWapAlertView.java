package com.cyroza.mcp.wap.base;

import android.content.Context;
import android.widget.Toast;

/**
 * The page's alert views: empty URL, no network, load failure (each with a reload that fires the
 * listener), an optional loading view and toasts. showLoadingView/hideLoadingView return false when
 * the implementation has no loading view of its own, and the caller then shows one.
 */
public abstract class GWapAlertView {
    private ReloadListener mReloadListener;

    public interface ReloadListener {
        void onReload(GWapAlertView alertView);
    }

    public abstract void showNullDataLayout(String message);

    public abstract void showNoNetConnLayout();

    public abstract void showLoadFailedLayout();

    public abstract void hideAll();

    public void setOnReloadListener(ReloadListener listener) {
        mReloadListener = listener;
    }

    protected void reload() {
        if (mReloadListener != null) {
            mReloadListener.onReload(this);
        }
    }

    public boolean showLoadingView() {
        return false;
    }

    public boolean hideLoadingView() {
        return false;
    }

    public void showToastView(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called when the page's view plugin goes; whatever is shown goes with it.
     */
    public void onDestroy() {
        hideAll();
    }
}
