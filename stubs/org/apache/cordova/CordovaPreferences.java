/*
 * Stand-in for Apache Cordova's CordovaPreferences (part of the small replacement of the forked
 * Cordova 4.1.1 behind com.cyroza.mcp.wap): the <preference> values of hybrid_plugin_config, names
 * case-insensitive, with the hosting activity's intent extras (lower-case keys) taking precedence.
 */
package org.apache.cordova;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CordovaPreferences {
    private final Map<String, String> prefs = new HashMap<>();
    private Bundle preferencesBundleExtras;

    public void setPreferencesBundle(Bundle extras) {
        preferencesBundleExtras = extras;
    }

    public void set(String name, String value) {
        prefs.put(name.toLowerCase(Locale.ENGLISH), value);
    }

    public Map<String, String> getAll() {
        return prefs;
    }

    public boolean contains(String name) {
        return value(name) != null;
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        String value = value(name);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    /**
     * Decimal, "0x" hex or "#" hex; colours such as 0xFF000000 wrap to their int value.
     */
    public int getInteger(String name, int defaultValue) {
        String value = value(name);
        if (value == null) {
            return defaultValue;
        }
        try {
            return (int) (long) Long.decode(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public String getString(String name, String defaultValue) {
        String value = value(name);
        return value == null ? defaultValue : value;
    }

    private String value(String name) {
        String key = name.toLowerCase(Locale.ENGLISH);
        if (preferencesBundleExtras != null && preferencesBundleExtras.containsKey(key)) {
            Object extra = preferencesBundleExtras.get(key);
            return extra == null ? null : extra.toString();
        }
        return prefs.get(key);
    }
}
