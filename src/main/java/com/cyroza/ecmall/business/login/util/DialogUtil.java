/*
 * Builds an AlertDialog with a title and a message, adding each button only when its label is not
 * null. It then shows the dialog and returns it, so the caller can dismiss it later.
 */
package com.cyroza.ecmall.business.login.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message dialog with up to two buttons.
 */
public class DialogUtil {

    public static AlertDialog showDialog(Context context, String title, String message,
                                         String positive, DialogInterface.OnClickListener positiveListener,
                                         String negative, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        // A non-null label with a null listener still adds the button; tapping it just closes the
        // dialog.
        if (positive != null) {
            builder.setPositiveButton(positive, positiveListener);
        }
        if (negative != null) {
            builder.setNegativeButton(negative, negativeListener);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
