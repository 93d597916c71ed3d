/*
 * Keeps one static ProgressDialog: show dismisses any earlier dialog before creating the new one,
 * so at most one is referenced at a time.
 */
package com.cyroza.rtc.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one loading dialog of the call screens.
 */
public class LoadingDialogUtil {

    private static ProgressDialog dialog;

    public static void show(Context context, String message, boolean cancelable) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The reference is cleared even when the dialog was no longer showing.
        dialog = null;
    }
}
