package com.cyroza.ecmall.core.util.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message dialog with a left and a right button.
 */
public class DialogUtils {

    /** A message dialog: the left button closes it, the right one calls the listener. */
    public static Dialog showInfoDialog(Context context, String title, String message, String leftText,
                                        String rightText, DialogInterface.OnClickListener rightListener) {
        return CustomDialogUtil.showInfoDialog(context, title, message, rightText, rightListener, leftText, null);
    }
}
