/*
 * Each getter and apply method looks the preferences file up again through sp(), so
 * SystemFramework.init must have set the application context before the first call. Reads return
 * the given default when the key is absent; apply queues the write and returns at once, and clear
 * removes every key.
 */
package com.cyroza.smart.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyroza.smart.base.SystemFramework;

/**
 * The smart layer's key-value store: one private preferences file of the context given to
 * SystemFramework.init. Writes are applied asynchronously.
 */
public class SharedPreferencesHelper {
    private static final String SP_NAME = "smart_sp";

    /**
     * Before SystemFramework.init the application context is null, and this call then throws a
     * NullPointerException.
     */
    private static SharedPreferences sp() {
        return SystemFramework.getInstance().getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void applyString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static void applyInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static void applyBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static void clear() {
        sp().edit().clear().apply();
    }
}
