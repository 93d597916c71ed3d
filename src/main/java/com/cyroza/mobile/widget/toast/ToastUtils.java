/*
 * Shows short or long toasts, either through a passed Context or through the application context
 * kept by init.
 */
package com.cyroza.mobile.widget.toast;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast提示，init后可不传Context
 */
public class ToastUtils {

    /**
     * Set only by init; until then the calls without a Context show nothing.
     */
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void showToast(String message) {
        show(sContext, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    /** duration: Toast.LENGTH_SHORT (0) or anything else for a long toast. */
    public static void showToast(String message, int duration) {
        // Any value other than LENGTH_SHORT (0) becomes LENGTH_LONG, so 1 and 5 both show a long
        // toast.
        show(sContext, message, duration == Toast.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
    }

    public static void showLongToast(String message) {
        show(sContext, message, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String message, int duration) {
        // A null context and a null or empty message are dropped without a toast.
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context.getApplicationContext(), message, duration).show();
        }
    }
}
