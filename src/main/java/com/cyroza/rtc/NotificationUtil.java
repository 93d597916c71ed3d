package com.cyroza.rtc;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class NotificationUtil {

    /** The user lets this app post notifications. */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
