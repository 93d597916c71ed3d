/*
 * Looks up named values in the application's manifest meta-data through the package manager, using
 * the application context from XEngineApplication. Both public getters go through one private
 * lookup that returns null on any miss.
 */
package com.galrodor.app.c.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.privonia.nativ.core.XEngineApplication;

/**
 * Reads the analytics key and the channel from the manifest's application meta-data.
 */
public class MetaDataUtils {

    public static String getUmKey() {
        return get("UMENG_APPKEY");
    }

    public static String getChannel() {
        return get("UMENG_CHANNEL");
    }

    private static String get(String name) {
        Context context = XEngineApplication.getApplication();
        try {
            // Without the GET_META_DATA flag the returned ApplicationInfo would carry no meta-data
            // bundle.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(name);
            // toString is used because Android can store a numeric-looking meta-data value as a
            // number rather than a string; an absent key gives null.
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
