/*
 * Builds a two-button alert dialog, shows it at once and returns it to the caller.
 */
package com.brividex.gcoin.sdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogHelper {

    /** A message with two buttons: left (negative) and right (positive). */
    public static AlertDialog showDoubleBtnDialog(Context context, String msg, String leftText, String rightText, boolean cancelable,
                                                  DialogInterface.OnClickListener leftListener, DialogInterface.OnClickListener rightListener) {
        // With cancelable false, neither back nor a tap outside closes the dialog, only the two
        // buttons do.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setNegativeButton(leftText, leftListener)
                .setPositiveButton(rightText, rightListener)
                .create();
        // The dialog is shown before it is returned, so the caller gets one already on screen and
        // keeps it only to dismiss it later.
        dialog.show();
        return dialog;
    }
}
