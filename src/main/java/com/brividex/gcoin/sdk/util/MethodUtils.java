package com.brividex.gcoin.sdk.util;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.List;
import java.util.Random;

/**
 * Small helpers of the SDK: logging, toasts, empty checks, the return code and text of a gateway
 * reply, and the key random number both sides derive from a timestamp.
 */
public class MethodUtils {

    private static final String TAG = "gpay_gcoin";

    /** The caller's app version, taken from the open-SDK JSON and reported by get_sdk_info. */
    public static String app_version;

    private static boolean xLog;

    /** Turns the SDK's log on or off (LogConfig.debug keeps it on). */
    public static void initXLog(Application app, boolean enable) {
        xLog = enable;
    }

    private static boolean logging() {
        return xLog || LogConfig.debug;
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (logging()) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (logging() && LogConfig.level <= Log.INFO - Log.VERBOSE) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s) || "null".equals(s);
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isListNoEmpty(List<?> list) {
        return !isListEmpty(list);
    }

    public static void myToast(Context context, String msg) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** URL-decodes the text (UTF-8). */
    public static String getDecode(String s) {
        return com.brividex.gcoin.sdk.util.network2.util.SignUtil.getDecode(s);
    }

    /** The code of a failed reply: sub_ret_code when present, else op_ret_code. */
    public static String getReturnCode(String reply) {
        String code = JsonUtils.getJsonVaule(reply, "sub_ret_code");
        return isEmpty(code) ? JsonUtils.getJsonVaule(reply, "op_ret_code") : code;
    }

    /** The message of a failed reply: sub_ret_msg when present, else op_ret_msg. */
    public static String getErrText(String reply) {
        String text = JsonUtils.getJsonVaule(reply, "sub_ret_msg");
        return isEmpty(text) ? JsonUtils.getJsonVaule(reply, "op_ret_msg") : text;
    }

    /** 16 digits drawn from a generator seeded with the timestamp, so the gateway derives the same. */
    public static String getKeyRandomNum(long timestamp) {
        Random random = new Random(timestamp);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    public static boolean isNetworkConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
