package com.cyroza.ecmall.core.app;

import android.content.Context;

import com.cyroza.ecmall.frame.app.GFrameApp;

/**
 * 全局的应用上下文与开关
 */
public class GlobalApplication_ {

    public static Context mDemoApp_;

    /**
     * Whether the backend answers plain http (else BaseHttpsTask turns http into https): true when
     * the address setting points the backend addresses at the local http server.
     */
    public static boolean isSupportedHttp = !GFrameApp.backend("https://").startsWith("https://");

    /** 是否开启快捷登录（"Y"） */
    public static String isQuickLogin;
}
