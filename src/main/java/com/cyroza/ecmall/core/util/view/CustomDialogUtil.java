/*
 * Builds and shows dialogs in one call and returns them, so callers can dismiss them later.
 * Message dialogs go through CustomDialog.Builder. The shorter overload passes no second button,
 * and the colour overload restyles the negative button after the dialog is shown. View dialogs use
 * a plain Dialog with no title, either centred as built or anchored full width at the bottom of
 * the screen.
 */
package com.cyroza.ecmall.core.util.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Message dialogs and dialogs around a view (centred, or at the bottom of the screen).
 */
public class CustomDialogUtil {

    public static Dialog showInfoDialog(Context context, String title, String message,
                                        String positive, DialogInterface.OnClickListener positiveListener,
                                        String negative, DialogInterface.OnClickListener negativeListener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context).setTitle(title).setMessage(message);
        // A null label leaves that button out, so its listener is not attached either.
        if (positive != null) {
            builder.setPositiveButton(positive, positiveListener);
        }
        if (negative != null) {
            builder.setNegativeButton(negative, negativeListener);
        }
        // Creating and showing happen here, so the caller receives a dialog that is already on
        // screen.
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    public static Dialog showInfoDialog(Context context, String title, String message,
                                        String positive, DialogInterface.OnClickListener positiveListener) {
        return showInfoDialog(context, title, message, positive, positiveListener, null, null);
    }

    /** negativeColor: the colour of the second button's text, e.g. "#B20FD3". */
    public static Dialog showInfoDialog(Context context, String title, String message,
                                        String positive, DialogInterface.OnClickListener positiveListener,
                                        String negative, DialogInterface.OnClickListener negativeListener,
                                        String negativeColor) {
        Dialog dialog = showInfoDialog(context, title, message, positive, positiveListener, negative, negativeListener);
        // The cast holds because the overload above builds through AlertDialog. Its buttons exist
        // only after show, which that call already did. A null negative label leaves this button
        // null.
        android.widget.Button button = ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
        if (button != null && negativeColor != null) {
            // parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException on
            // text it cannot read.
            button.setTextColor(android.graphics.Color.parseColor(negativeColor));
        }
        return dialog;
    }

    public static Dialog showCustomViewDialog(Context context, View view) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    public static Dialog showBottomViewDialog(Context context, View view, boolean cancelable) {
        // Defaults: no title, no button, no dismiss listener, and the background behind the dialog
        // half dimmed.
        return showBottomViewDialog(context, view, null, null, null, cancelable, null, 0.5f);
    }

    public static Dialog showBottomViewDialog(Context context, View view, String title, String buttonText,
                                              DialogInterface.OnClickListener buttonListener, boolean cancelable,
                                              DialogInterface.OnDismissListener dismissListener, float dimAmount) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (title != null) {
            dialog.setTitle(title);
        }
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        // A null listener clears any listener set earlier.
        dialog.setOnDismissListener(dismissListener);
        Window window = dialog.getWindow();
        // getWindow can return null; the dialog then still shows, with default placement.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full width at the bottom of the screen, with height taken from the view's own
            // content.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setDimAmount(dimAmount);
        }
        dialog.show();
        return dialog;
    }
}
