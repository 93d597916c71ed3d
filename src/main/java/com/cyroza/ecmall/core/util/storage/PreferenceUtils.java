/*
 * Wraps the app's default SharedPreferences in static getters and setters, and stores objects as
 * Base64 text of their Java serialized bytes. The preferences live in one static field that
 * getSharePreferfence sets. Until it is called with a non-null context, each getter returns its
 * default and each setter does nothing. Writes use apply, so they are committed in the background
 * and the call does not wait for the disk.
 */
package com.cyroza.ecmall.core.util.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's default preferences (those GHeaderInfo reads too): values by key, and Serializable objects stored as Base64 text.
 * getSharePreferfence(context) opens them once; the other calls use them.
 */
public class PreferenceUtils {
    private static SharedPreferences preferences;

    public static SharedPreferences getSharePreferfence(Context context) {
        // A null context keeps whatever was opened before and returns it, which is null if nothing
        // was.
        if (context != null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        }
        return preferences;
    }

    public static String getStringValue(String key, String defValue) {
        return preferences == null ? defValue : preferences.getString(key, defValue);
    }

    public static void setStringValue(String key, String value) {
        if (preferences != null) {
            preferences.edit().putString(key, value).apply();
        }
    }

    public static int getIntValue(String key, int defValue) {
        return preferences == null ? defValue : preferences.getInt(key, defValue);
    }

    public static void setIntValue(String key, int value) {
        if (preferences != null) {
            preferences.edit().putInt(key, value).apply();
        }
    }

    public static boolean getBoolValue(String key, boolean defValue) {
        return preferences == null ? defValue : preferences.getBoolean(key, defValue);
    }

    public static void setBooleanValue(String key, boolean value) {
        if (preferences != null) {
            preferences.edit().putBoolean(key, value).apply();
        }
    }

    public static Object getObjectInfo(String key) {
        // A missing key gives null. Text that fails Base64 decoding or deserialization also gives
        // null, through the catch below.
        String text = getStringValue(key, null);
        if (text == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static void setObjectInfo(Object object, String key) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // If writing fails, for example on an object that is not Serializable, nothing is stored
        // and the old value stays.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (Exception e) {
            return;
        }
        // Runs only after try-with-resources has closed the stream, so the byte array holds the
        // complete serialized form.
        setStringValue(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
    }
}
