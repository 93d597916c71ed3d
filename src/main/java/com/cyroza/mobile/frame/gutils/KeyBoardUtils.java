/*
 * Shows or hides the soft keyboard for a given view; both do nothing for a null view.
 */
package com.cyroza.mobile.frame.gutils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class KeyBoardUtils {

    public static void showSoftKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        // The keyboard shows only for the focused view, so focus is taken first.
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Hides the keyboard and keeps what the field holds. */
    public static void hideSoftKeyboardNotClear(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding goes by the view's window token, so any view of the same window works.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
