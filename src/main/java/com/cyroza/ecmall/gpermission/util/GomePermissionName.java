/*
 * Keeps a static lookup from Android permission constants to strings of the form "group|uses",
 * filled by init and cleared by destory. Callers split each value on the bar to get a short group
 * label and a longer list of uses. Several permissions share one value, so they collapse into a
 * single group.
 */
package com.cyroza.ecmall.gpermission.util;

import android.Manifest;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class GomePermissionName {
    private static Map<String, String> permissionNames;

    /**
     * Fills the map only when it is null or empty, so repeated calls keep the existing entries and
     * a call after destory rebuilds them.
     */
    public static void init() {
        if (permissionNames == null || permissionNames.size() <= 0) {
            permissionNames = new HashMap<String, String>();
            permissionNames.put(Manifest.permission.READ_CALENDAR, "日历|日历显示");
            permissionNames.put(Manifest.permission.WRITE_CALENDAR, "日历|日历显示");
            permissionNames.put(Manifest.permission.CAMERA, "相机|扫一扫、图片上传、图片保存");
            permissionNames.put(Manifest.permission.READ_CONTACTS, "通讯录|加好友、推荐朋友、获取联系人信息");
            permissionNames.put(Manifest.permission.WRITE_CONTACTS, "通讯录|加好友、推荐朋友、获取联系人信息");
            permissionNames.put(Manifest.permission.GET_ACCOUNTS, "通讯录|加好友、推荐朋友、获取联系人信息");
            permissionNames.put(Manifest.permission.ACCESS_FINE_LOCATION, "位置|更新库存、追踪配送");
            permissionNames.put(Manifest.permission.ACCESS_COARSE_LOCATION, "位置|更新库存、追踪配送");
            permissionNames.put(Manifest.permission.RECORD_AUDIO, "音频|语音输入、视频导购");
            permissionNames.put(Manifest.permission.READ_PHONE_STATE, "手机信息|通过设备标识码进行统计、账户安全风控和服务推送");
            permissionNames.put(Manifest.permission.CALL_PHONE, "手机信息|通过设备标识码进行统计、账户安全风控和服务推送");
            permissionNames.put(Manifest.permission.READ_CALL_LOG, "手机信息|通过设备标识码进行统计、账户安全风控和服务推送");
            permissionNames.put(Manifest.permission.WRITE_CALL_LOG, "手机信息|通过设备标识码进行统计、账户安全风控和服务推送");
            permissionNames.put(Manifest.permission.USE_SIP, "手机信息|通过设备标识码进行统计、账户安全风控和服务推送");
            permissionNames.put(Manifest.permission.PROCESS_OUTGOING_CALLS, "手机信息|通过设备标识码进行统计、账户安全风控和服务推送");
            permissionNames.put(Manifest.permission.BODY_SENSORS, "传感器|视频");
            permissionNames.put(Manifest.permission.SEND_SMS, "短信|收发短信");
            permissionNames.put(Manifest.permission.RECEIVE_SMS, "短信|收发短信");
            permissionNames.put(Manifest.permission.READ_SMS, "短信|收发短信");
            permissionNames.put(Manifest.permission.RECEIVE_WAP_PUSH, "短信|收发短信");
            permissionNames.put(Manifest.permission.RECEIVE_MMS, "短信|收发短信");
            permissionNames.put(Manifest.permission.READ_EXTERNAL_STORAGE, "存储卡|保存图片、商品评价、上传图片/视频");
            permissionNames.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储卡|保存图片、商品评价、上传图片/视频");
        }
    }

    /**
     * A key not in the map yields null. A non-empty key does not fill the map, so init must have
     * run first, as getPermissionDeniedMsg does.
     */
    public static String getPermissionName(String key) {
        if (TextUtils.isEmpty(key)) {
            init();
        }
        return permissionNames.get(key);
    }

    /**
     * After this, lookups with a non-empty key need init to run again.
     */
    public static void destory() {
        permissionNames = null;
    }
}
