package com.privonia.nativ.core.utils;

import android.util.Log;

/**
 * Reports a missing object that the caller needs (the caller goes on).
 */
public class DebugAlert {

    public static void alert(Object object, String message) {
        if (object == null) {
            Log.e("DebugAlert", message);
        }
    }
}
