/*
 * Static, mutable settings shared by the whole app. When appKey is empty, GHeaderInfo falls back
 * to the package name.
 */
package com.cyroza.ecmall.core.app;

/**
 * 应用配置
 */
public class AppConfig {

    /** 调试模式（登录SDK初始化时设置） */
    public static boolean DEBUG;

    /** 宿主应用的包名 */
    public static String APP_PACKAGENAME = "com.galrodor.app.c";

    /** 入参中appKey的键 */
    public static String KEY_APP_KEY = "appKey";

    public static String appKey;

    /** H5返回时回调的js方法名 */
    public static String backCommandName;
}
