/*
 * Shows a spinner dialog that a tap outside it never closes. The constructor builds a padded,
 * centred, vertical layout that holds a ProgressBar. Subclasses append views with addContent and
 * reuse the protected show to apply cancel settings and display the dialog.
 */
package com.cyroza.ecmall.core.util.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 加载中的对话框（转圈）
 */
public class LoadingDialog extends Dialog {

    protected final LinearLayout content;

    protected LoadingDialog(Context context) {
        super(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // Converts 16 dp to pixels and truncates: at density 2.75 this gives 44 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        setContentView(content);
    }

    public static LoadingDialog show(Context context, String message, boolean cancelable,
                                     DialogInterface.OnCancelListener cancelListener) {
        return show(new LoadingDialog(context), cancelable, cancelListener);
    }

    protected static LoadingDialog show(LoadingDialog dialog, boolean cancelable,
                                        DialogInterface.OnCancelListener cancelListener) {
        dialog.setCancelable(cancelable);
        // The back key cancels only when cancelable is true; the cancel listener fires only then.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    protected void addContent(View view) {
        content.addView(view);
    }
}
