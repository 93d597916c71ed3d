/*
 * Wraps a Dialog whose window sits at the bottom of the screen at full width and the content's
 * height; show and dismiss pass straight to it.
 */
package com.cyroza.mobile.login;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A sheet that rises from the bottom of the screen with the given view.
 */
public class ActionSheet {
    private final Dialog dialog;

    public ActionSheet(Context context, View contentView) {
        dialog = new Dialog(context);
        // Must come before setContentView, which installs the window's decor; after that the
        // feature request throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
