package com.cyroza.ecmall.gpermission.util;

import android.app.Activity;

import com.cyroza.ecmall.gpermission.GomePermissionListener;
import com.cyroza.ecmall.gpermission.GomePermissionSettingListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Finds the entries a finished request leaves behind: keys are "className|time", and an entry is
 * old when it has the same caller and a time no later than the given one.
 */
public class GomePermissionListenerUtils {

    public static List<String> getOldGomePermissionListeners(Map<String, GomePermissionListener> listeners, String activityClassName, long time) {
        return getOldKeys(listeners, activityClassName, time);
    }

    public static List<String> getOldGomePermissionSettingListeners(Map<String, GomePermissionSettingListener> listeners, String activityClassName, long time) {
        return getOldKeys(listeners, activityClassName, time);
    }

    public static List<String> getOldPermissionActivityListeners(Map<String, SoftReference<Activity>> activitys, String activityClassName, long time) {
        return getOldKeys(activitys, activityClassName, time);
    }

    private static List<String> getOldKeys(Map<String, ?> map, String activityClassName, long time) {
        List<String> keys = new ArrayList<>();
        for (String key : map.keySet()) {
            String[] parts = key == null ? null : key.split("\\|");
            if (parts != null && parts.length > 1 && parts[0].equals(activityClassName)) {
                try {
                    if (Long.parseLong(parts[1]) <= time) {
                        keys.add(key);
                    }
                } catch (NumberFormatException e) {
                    // a key without a time is no request of this caller
                }
            }
        }
        return keys;
    }
}
