/*
 * Reports whether the app may post notifications and opens the system screen where the user can
 * change that. Devices matched in SPECIAL_PHONE go straight to the app details page. Otherwise the
 * app's notification settings page is tried with extras chosen by OS version, and the app details
 * page is used if that launch throws. Every launch passes through go, which adds a new-task flag
 * when the context is not an Activity.
 */
package com.cyroza.mcp.wap.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import org.apache.cordova.LOG;

public class NotificationUtils {
    public static final String TAG = "NotificationUtils";

    /**
     * Matched against the lower-cased manufacturer; a non-empty model must also appear within the
     * lower-cased device model.
     */
    public static PhoneBean[] SPECIAL_PHONE = new PhoneBean[]{
            new PhoneBean("xiaomi", "mi 6")
    };

    /**
     * 通知设置页面是否启用 Function
     *
     * @param context 上下文
     * @return boolean true true已启用 false未启用
     */
    public static boolean isNotificationEnabled(Context context) {
        boolean isOpened;
        try {
            // Any exception is treated as notifications being disabled.
            isOpened = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            isOpened = false;
        }
        LOG.d(TAG, "通知权限状态：" + isOpened);
        return isOpened;
    }

    /**
     * 前往通知设置页面 Function
     *
     * @param context 上下文
     */
    public static void goToNotificationSettings(Context context) {
        Intent intent = new Intent();
        // Matched devices skip the notification page entirely and open the app details page.
        boolean isSpecialPhone = checkSpecialPhone();
        if (isSpecialPhone) {
            goSettings(context, intent);
            return;
        }

        // Android 8.1 and later use the platform extras, while Android 5.0 to 8.0 use the
        // "app_package" and "app_uid" extras; older versions go straight to app details.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // android 8.1以上
            try {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, context.getApplicationInfo().uid);
                go(context, intent);
            } catch (Exception e) {
                e.printStackTrace();
                // The fallback reuses the same intent; goSettings replaces its action and sets the
                // package URI, while extras already added stay on it.
                goSettings(context, intent);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // android5.0-android8.0
            try {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
                go(context, intent);
            } catch (Exception e) {
                e.printStackTrace();
                goSettings(context, intent);
            }
        } else {
            // 其它
            goSettings(context, intent);
        }
    }

    private static void goSettings(Context context, Intent intent) {
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        go(context, intent);
    }

    private static void go(Context context, Intent intent) {
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 检查特殊手机是否适配通知功能，这些特殊手机调用系统自带页面均不能进入app通知设置页，只能进入app详情页
     *
     * @return
     */
    private static boolean checkSpecialPhone() {
        String manufacturer = android.os.Build.MANUFACTURER;
        // The first entry whose manufacturer matches decides the result; an empty model matches
        // any device of that maker. For example, "Xiaomi" with model "MI 6" lower-cases to
        // "xiaomi" and "mi 6" and matches.
        if (!TextUtils.isEmpty(manufacturer)) {
            manufacturer = manufacturer.toLowerCase();
            for (PhoneBean bean : SPECIAL_PHONE) {
                if (bean.type.equals(manufacturer)) {
                    if (TextUtils.isEmpty(bean.model)) {
                        return true;
                    } else {
                        return !TextUtils.isEmpty(android.os.Build.MODEL) && android.os.Build.MODEL.toLowerCase()
                                .contains(bean.model);
                    }
                }
            }
        }
        return false;
    }

    /**
     * 基本信息
     */
    public static class PhoneBean {
        /**
         * 手机类型
         */
        public String type;
        /**
         * 手机型号
         */
        public String model;

        /**
         * Holds the two fields as given; matching code expects both already in lower case.
         */
        public PhoneBean(String type, String model) {
            this.type = type;
            this.model = model;
        }
    }
}
