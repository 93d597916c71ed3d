/*
 * Shows toasts from any thread by posting their creation and display to a main-looper Handler. The
 * convenience methods differ only in duration and centering, and they use the application context.
 */
package com.privonia.nativ.core.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.privonia.nativ.core.XEngineApplication;

/**
 * Toasts from any thread (shown on the main one).
 */
public class ToastUtils {

    /**
     * Bound to the main looper at class load, so every posted toast runs on the UI thread
     * whichever thread called show.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showCenterToast(String message) {
        show(XEngineApplication.getApplication(), message, Toast.LENGTH_SHORT, true);
    }

    public static void showNormalLongToast(String message) {
        show(XEngineApplication.getApplication(), message, Toast.LENGTH_LONG, false);
    }

    public static void showNormalShortToast(String message) {
        show(XEngineApplication.getApplication(), message, Toast.LENGTH_SHORT, false);
    }

    public static void showToast(Context context, String message) {
        // context must be non-null; only its application context is kept for the posted toast.
        show(context.getApplicationContext(), message, Toast.LENGTH_SHORT, false);
    }

    private static void show(Context context, String message, int duration, boolean center) {
        MAIN.post(() -> {
            Toast toast = Toast.makeText(context, message, duration);
            if (center) {
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            toast.show();
        });
    }
}
