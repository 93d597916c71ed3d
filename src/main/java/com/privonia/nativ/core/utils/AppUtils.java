package com.privonia.nativ.core.utils;

import android.content.Context;

/**
 * The app's processes.
 */
public class AppUtils {

    /** Whether this is the app's main process (not the IM or another named one). */
    public static boolean isAppProcess(Context context) {
        return context.getPackageName().equals(Utils.getCurProcessName(context));
    }
}
