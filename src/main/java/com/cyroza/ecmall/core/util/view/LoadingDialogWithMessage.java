/*
 * Adds a line of text below the base spinner. The constructor appends a TextView after the
 * ProgressBar, and show passes the new dialog to the base show for its cancel settings and
 * display.
 */
package com.cyroza.ecmall.core.util.view;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

/**
 * 带提示文字的加载对话框
 */
public class LoadingDialogWithMessage extends LoadingDialog {

    protected LoadingDialogWithMessage(Context context, String message) {
        super(context);
        TextView text = new TextView(context);
        text.setText(message);
        addContent(text);
    }

    public static LoadingDialog show(Context context, String message, boolean cancelable,
                                     DialogInterface.OnCancelListener cancelListener) {
        return show(new LoadingDialogWithMessage(context, message), cancelable, cancelListener);
    }
}
