/*
 * A single process-wide registry that keeps three string-keyed maps: permission result listeners,
 * permission settings listeners, and soft references to permission request activities. Keys take
 * the form "caller text|time", and callers register, look up and later unregister with the same
 * kind of key. The presence check for result listeners and the activity lookup match by substring,
 * so a class name alone finds every entry whose key contains it, while the other lookups need the
 * exact key. Unregistering parses the key into class name and time and removes whatever entries
 * GomePermissionListenerUtils picks as old ones for that class.
 */
package com.cyroza.ecmall.gpermission;

import android.app.Activity;
import android.text.TextUtils;

import com.cyroza.ecmall.gpermission.util.GomePermissionListenerUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GomePermissionListenerManager {
    /**
     * Created lazily on the first getInstance call and shared by every caller after that.
     */
    private static volatile GomePermissionListenerManager mInstance = null;

    //GomePermissionListener的Map集合
    private Map<String, GomePermissionListener> mActivityAndGomePermissionListeners = new HashMap<>();
    //GomePermissionSettingListener的Map集合
    private Map<String, GomePermissionSettingListener> mActivityAndGomePermissionSettingListeners = new HashMap<>();
    //GomePermissionActivity的Map集合
    private Map<String, SoftReference<Activity>> mPermissionActivitys = new HashMap<>();

    private GomePermissionListenerManager() {
    }

    /**
     * The null check and the creation both run under the class lock, so only one instance is ever
     * made; the inner block re-enters the same lock.
     */
    public static GomePermissionListenerManager getInstance() {
        synchronized (GomePermissionListenerManager.class) {
            if (mInstance == null) {
                synchronized (GomePermissionListenerManager.class) {
                    mInstance = new GomePermissionListenerManager();
                }
            }
            return mInstance;
        }
    }

    public void registerGomePermissionListener(String pKey, GomePermissionListener pValue) {
        // An existing entry under the same key is replaced.
        mActivityAndGomePermissionListeners.put(pKey, pValue);
    }

    /**
     * Which entries go is decided by GomePermissionListenerUtils from the class name and time in
     * pKey; a key without a '|' removes nothing.
     */
    public void unRegiserGomePermissionListener(String pKey) {
        findAndUnRegisterGomePermissionListener(pKey);
    }

    /**
     * Matches by substring: "com.x.MainActivity" finds "com.x.MainActivity@1a2b|12345", and would
     * also find a key starting with "com.x.MainActivity2".
     */
    public boolean isContainsGomePermissionListeners(String pKey) {
        return isContainKeyForGomePermissionListener(pKey);
    }

    /**
     * Needs the exact registered key and returns null when it is absent.
     */
    public GomePermissionListener findGomePermissionListeners(String pKey) {
        return mActivityAndGomePermissionListeners.get(pKey);
    }

    /**
     * 判断Map中权限请求监听，是否存在pData类型的key
     *
     * @param pData
     * @return
     */
    private boolean isContainKeyForGomePermissionListener(String pData) {
        // Linear scan that stops at the first key containing pData.
        for (Map.Entry<String, GomePermissionListener> entry : mActivityAndGomePermissionListeners.entrySet()) {
            Object key = entry.getKey();
            if (key != null && key.toString().indexOf(pData) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 查找并清除GomePermissionListener泄露的Activity
     *
     * @param pKey 类名|当前时间
     */
    private void findAndUnRegisterGomePermissionListener(String pKey) {
        if (!TextUtils.isEmpty(pKey)) {
            // The pipe is escaped because split takes a regular expression; "A@1|12345" gives
            // class part "A@1" and time "12345".
            String[] pKeys = pKey.split("\\|");
            if (pKeys != null && pKeys.length > 1) {
                String activityClassName = pKeys[0];
                String time = pKeys[1];
                // The time part must parse as a long, so a key like "A|x" throws
                // NumberFormatException here.
                List<String> keys = GomePermissionListenerUtils.getOldGomePermissionListeners(mActivityAndGomePermissionListeners, activityClassName, Long.valueOf(time));
                for (String key : keys) {
                    mActivityAndGomePermissionListeners.remove(key);
                }
            }
        }
    }

    public void registerGomePermissionSettingListener(String pKey, GomePermissionSettingListener pValue) {
        mActivityAndGomePermissionSettingListeners.put(pKey, pValue);
    }

    public void unRegiserGomePermissionSettingListener(String pKey) {
        findAndUnRegisterGomeSettingPermissionListener(pKey);
    }

    public boolean isContainsGomePermissionSettingListeners(String pKey) {
        // Unlike the result listener check, this needs an exact key match.
        return mActivityAndGomePermissionSettingListeners.containsKey(pKey);
    }

    public GomePermissionSettingListener findGomePermissionSettingListeners(String pKey) {
        return mActivityAndGomePermissionSettingListeners.get(pKey);
    }

    /**
     * 查找并清除GomePermissionSettingListener泄露的Activity
     *
     * @param pKey 类名|当前时间
     */
    private void findAndUnRegisterGomeSettingPermissionListener(String pKey) {
        if (!TextUtils.isEmpty(pKey)) {
            String[] pKeys = pKey.split("\\|");
            if (pKeys != null && pKeys.length > 1) {
                String activityClassName = pKeys[0];
                String time = pKeys[1];
                List<String> keys = GomePermissionListenerUtils.getOldGomePermissionSettingListeners(mActivityAndGomePermissionSettingListeners, activityClassName, Long.valueOf(time));
                for (String key : keys) {
                    mActivityAndGomePermissionSettingListeners.remove(key);
                }
            }
        }
    }

    /**
     * 保存GomePermissionActivity的实例
     *
     * @param pKey   类名|当前时间
     * @param pValue
     */
    public void registerPermissionActivityListener(String pKey, SoftReference<Activity> pValue) {
        // A soft reference lets the activity be reclaimed under memory pressure, so readers must
        // check get() for null.
        mPermissionActivitys.put(pKey, pValue);
    }

    /**
     * 清除GomePermissionActivity的实例
     *
     * @param pKey 类名|当前时间
     */
    public void unRegiserPermissionActivityListener(String pKey) {
        findAndUnRegisterPermissionActivityListener(pKey);
    }

    /**
     * 查询请求权限activity，并返回
     *
     * @param key 查询的key
     * @return key相关的所有PermissionActivity
     */
    public List<SoftReference<Activity>> findPermissionActivityListener(String key) {
        // Only map entries with null values are skipped; a returned reference may still have lost
        // its activity.
        List<SoftReference<Activity>> activitys = new ArrayList<>();
        List<String> keys = findAllPermissionActivityListener(key);
        for (String pKey : keys) {
            SoftReference<Activity> activity = mPermissionActivitys.get(pKey);
            if (activity != null) {
                activitys.add(activity);
            }
        }
        return activitys;
    }

    /**
     * 查询请求权限activity的Map集合以pData为key的所有key值
     *
     * @param pData 查询的key
     * @return key相关的所有PermissionActivity的key值
     */
    private List<String> findAllPermissionActivityListener(String pData) {
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, SoftReference<Activity>> entry : mPermissionActivitys.entrySet()) {
            Object keyObject = entry.getKey();
            if (keyObject != null) {
                String key = keyObject.toString();
                // Same substring rule as isContainKeyForGomePermissionListener, but every match is
                // collected instead of stopping at the first.
                if (key.indexOf(pData) >= 0) {
                    keys.add(key);
                }
            }
        }
        return keys;
    }

    /**
     * 查找并清除GomePermissionActivity泄露的Activity
     *
     * @param pKey 类名|当前时间
     */
    private void findAndUnRegisterPermissionActivityListener(String pKey) {
        if (!TextUtils.isEmpty(pKey)) {
            String[] pKeys = pKey.split("\\|");
            if (pKeys != null && pKeys.length > 1) {
                String activityClassName = pKeys[0];
                String time = pKeys[1];
                List<String> keys = GomePermissionListenerUtils.getOldPermissionActivityListeners(mPermissionActivitys, activityClassName, Long.valueOf(time));
                for (String key : keys) {
                    mPermissionActivitys.remove(key);
                }
            }
        }
    }
}
