/*
 * Forwards push operations to a push helper class, either found by name or injected at runtime,
 * and invokes its static methods through reflection so this module holds no compile-time reference
 * to it. getPushUtilsClass supplies the class for every call. pushClassNotfindCallback, if set, is
 * told about any failure caught in a forwarding method. Some methods return silently when the
 * class is absent, while others let the null class raise an exception that reaches the callback.
 */
package com.cyroza.ecmall.core.util;

import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Method;

public class PushDecouplingUtils {
    /**
     * Fully qualified name looked up when no class has been injected.
     */
    public static final String PUSHUTILSCLASS = "com.cyroza.ecmall.push.utils.PushUtils";
    public static final String PUSH_SCHEME_URL = "PUSH_SCHEME_URL";
    public static final String PUSH_MESSAGE_ID = "MESSAGE_ID";
    public static final String PUSH_TITLE = "TITLE";
    public static final String PUSH_CMPID = "cmpid";
    /**
     * Called from the catch blocks, so it fires for any caught failure, not only a missing class:
     * a missing method, a wrong signature or an exception thrown inside the push method all
     * trigger it.
     */
    public static PushClassNotfindCallback pushClassNotfindCallback;
    /**
     * Set through setPushUtilsClass. While it is null, the class is looked up by name on each
     * call, because the lookup result is not stored.
     */
    public static Class<?> pushUtilsClass;

    /**
     * Returns null when neither an injected class nor the named class is available. The
     * ClassNotFoundException is printed, not rethrown.
     */
    private static Class<?> getPushUtilsClass() {
        try {
            return pushUtilsClass == null ? Class.forName(PUSHUTILSCLASS) : pushUtilsClass;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * 手动开启推送(推送)
     */
    public static void openPush(Context context) {
        try {
            Class clazz = getPushUtilsClass();
            // An absent class returns here without notifying the callback.
            if (clazz == null) {
                return;
            }
            Method method = clazz.getMethod("openPush",
                    Context.class);
            method.invoke(null, context);
        } catch (Exception e) {
            e.printStackTrace();
            if (null != pushClassNotfindCallback) {
                pushClassNotfindCallback.notfindClass();
            }
        }
    }

    /**
     * 手动关闭推送(推送)
     */
    public static void closePush(Context context) {
        try {
            Class clazz = getPushUtilsClass();
            if (clazz == null) {
                return;
            }
            Method method = clazz.getMethod("closePush",
                    Context.class);
            method.invoke(null, context);
        } catch (Exception e) {
            e.printStackTrace();
            if (null != pushClassNotfindCallback) {
                pushClassNotfindCallback.notfindClass();
            }
        }
    }



    /**
     * 解绑推送相关
     */
    public static void pushDestory() {
        try {
            // This method and the other callers without a null check report a missing class
            // through the callback.
            Class clazz = getPushUtilsClass();
            Method method = clazz.getMethod("pushDestory");
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            if (null != pushClassNotfindCallback) {
                pushClassNotfindCallback.notfindClass();
            }
        }
    }

    /**
     * 注册推送并获取心跳的信息
     */
    public static void registerPushAndGetHeartTime(Context context) {
        try {
            Class clazz = getPushUtilsClass();
            if (clazz == null) {
                return;
            }
            Method method = clazz.getMethod("registerPushAndGetHeartTime",Context.class);
            method.invoke(null,context);
        } catch (Exception e) {
            e.printStackTrace();
            if (null != pushClassNotfindCallback) {
                pushClassNotfindCallback.notfindClass();
            }
        }
    }


    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Class clazz = getPushUtilsClass();
            // The ints are boxed for invoke and matched against a target declared with int, int,
            // Intent parameters.
            Method method = clazz.getMethod("onActivityResult", int.class, int.class, Intent.class);
            method.invoke(null, requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
            if (null != pushClassNotfindCallback) {
                pushClassNotfindCallback.notfindClass();
            }
        }
    }

    /**
     * 推送反馈（推送）
     */
    public static void pushFeedback(Context context, String messageID, String title, String cmpId) {
        try {
            Class clazz = getPushUtilsClass();
            if (clazz == null) {
                return;
            }
            Method method = clazz.getMethod("pushFeedback", Context.class, String.class, String.class, String.class);
            method.invoke(null, context, messageID, title, cmpId);
        } catch (Exception e) {
            e.printStackTrace();
            if (null != pushClassNotfindCallback) {
                pushClassNotfindCallback.notfindClass();
            }
        }
    }

    /**
     * 获取当前正在使用的推送的token
     */
    public static String getCurrentPushToken(Context context) {
        // Stays "" when any step fails. If the target returns null, null is returned, and a
        // non-String result raises ClassCastException, which reaches the callback.
        String token = "";
        try {
            Class clazz = getPushUtilsClass();
            Method method = clazz.getMethod("getCurrentPushToken", Context.class);
            Object result = method.invoke(null, context);
            token = (String) result;
        } catch (Exception e) {
            e.printStackTrace();
            if (null != pushClassNotfindCallback) {
                pushClassNotfindCallback.notfindClass();
            }
        }
        return token;
    }

    /**
     * 获取第三方推送token给后台接口使用
     */
    public static String getCurrentThirdPushToken(Context context) {
        // Same contract as getCurrentPushToken: "" on failure, otherwise the raw String result.
        String token = "";
        try {
            Class clazz = getPushUtilsClass();
            Method method = clazz.getMethod("getCurrentThirdPushToken", Context.class);
            Object result = method.invoke(null, context);
            token = (String) result;
        } catch (Exception e) {
            e.printStackTrace();
            if (null != pushClassNotfindCallback) {
                pushClassNotfindCallback.notfindClass();
            }
        }
        return token;
    }

    /**
     * The callback is stored first, so it is kept even when the class is missing. The return value
     * tells whether the push class resolves at this moment.
     */
    public static boolean setPushClassfindCallback(PushClassNotfindCallback callback) {
        pushClassNotfindCallback = callback;
        try {
            Class clazz = getPushUtilsClass();
            if (clazz != null) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * An injected class replaces the name lookup; passing null brings the lookup back.
     */
    public static void setPushUtilsClass(Class<?> pushUtilsClass) {
        PushDecouplingUtils.pushUtilsClass = pushUtilsClass;
    }
}
