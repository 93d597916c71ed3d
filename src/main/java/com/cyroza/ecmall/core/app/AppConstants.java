/*
 * Each address passes through GFrameApp.backend once, when the class is first loaded. The fields
 * are not final, so later changes to that setting reach them only if a field is reassigned.
 */
package com.cyroza.ecmall.core.app;

import com.cyroza.ecmall.frame.app.GFrameApp;

/**
 * 服务器地址等公共常量，业务模块的常量类继承此类（地址经GFrameApp.backend读取）
 */
public class AppConstants {

    public static String SERVER_URL = GFrameApp.backend("https://server.example");

    public static String PROM_URL = GFrameApp.backend("https://prom.example");

    /** 设备指纹 */
    public static String URL_DEVICE_FINGERPRINT_URL = GFrameApp.backend("https://fingerprint.example/device/fingerprint");

    /** 校验wap抽奖用户的登录状态 */
    public static String URL_WAP_LOTTERY_USER_VALIDATION = GFrameApp.backend("https://wap.example/lottery/userValidation");

    /** 登录是否总要图形验证码 */
    public static boolean isAlwaysCaptcha;
}
