package com.privonia.nativ.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.privonia.nativ.core.XEngineApplication;

/**
 * The engine's persistent key-value store (values are kept as text); {@link NativeStore} and the
 * storage bridge modules read and write the same one.
 */
public class StoreUtils {

    private static final String NAME = "xengine_store";

    private static SharedPreferences preferences() {
        return XEngineApplication.getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        if (value == null) {
            remove(key);
            return;
        }
        preferences().edit().putString(key, String.valueOf(value)).apply();
    }

    /** The stored value, or def when there is none. */
    public static Object get(String key, Object def) {
        String value = preferences().getString(key, null);
        return value == null ? def : value;
    }

    public static void remove(String key) {
        preferences().edit().remove(key).apply();
    }
}
