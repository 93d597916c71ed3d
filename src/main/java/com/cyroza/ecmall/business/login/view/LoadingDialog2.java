/*
 * Shows a blocking loading dialog built from a fixed style and layout. showLoading is the guarded
 * entry point: it skips a null context or a finishing Activity and returns null instead of a
 * dialog when showing fails.
 */
package com.cyroza.ecmall.business.login.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.cyroza.ecmall.login.R;

public class LoadingDialog2 extends Dialog {

    public LoadingDialog2(Context context) {
        super(context, R.style.gtheme_Style_Dialog_Loading);
        // The window is stretched to full width, wrapped in height and centred horizontally before
        // the content view is set.
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        setContentView(R.layout.loadingdialog_with_message);
    }

    public static LoadingDialog2 showLoading(Context context, String message, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        if (context == null) {
            return null;
        }
        // A finishing Activity should not host a new window, so null is returned instead of
        // showing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        LoadingDialog2 ld = new LoadingDialog2(context);
        ld.setCancelable(cancelable);
        ld.setOnCancelListener(onCancelListener);
        // Any exception from show() yields null, so callers must null-check the result.
        try {
            ld.show();
        } catch (Exception e) {
            return null;
        }
        return ld;
    }

    /**
     * Returning true without calling super consumes every touch that reaches the dialog, which
     * bypasses the default touch-outside cancel; only the back key can cancel it, and only when
     * cancelable.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

}
