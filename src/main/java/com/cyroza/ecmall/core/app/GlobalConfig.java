/*
 * Holds the logged-in user's details in static fields. Per-session request data, such as cookies,
 * SCN, device fingerprint and location, lives in a lazily created singleton.
 * HttpBuilder.modifyLoginState calls cleanUserInfo to reset most of the user fields, and
 * clearUserShopInfo resets only the shop status.
 */
package com.cyroza.ecmall.core.app;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 全局的用户、cookie、设备信息
 */
public class GlobalConfig {

    /**
     * The volatile modifier lets the double-checked locking in getInstance publish a fully built
     * object to other threads.
     */
    private static volatile GlobalConfig mInstance;

    public static boolean isLogin;
    public static boolean isThreadLogin;
    public static boolean isRegister;
    public static String profileId;
    public static String userName;
    public static String nickName;
    public static String memberIcon;
    public static String gradeName;
    public static String mobile;
    public static boolean isStoreMember;
    public static String virtualAccountStatus;
    public static String isActivated;
    public static String isNewProfile;
    public static String referralCode;
    public static String storeId;
    public static String orgNo;
    public static String isCare;
    public static String shareUid;
    public static String fastLoginPhoneCode;
    public static String uuid;

    /** 所有请求带上的cookie（name → value） */
    public ConcurrentHashMap<String, String> cookieMap = new ConcurrentHashMap<>();
    public String cookieInfo;
    public String scn;
    public String userId;
    public String userConfirm;
    public String errorName;
    /**
     * A value of -1 marks an unknown shop status, and clearUserShopInfo restores it.
     */
    public int shopStatus = -1;
    /** 设备指纹与风控token */
    public String deviceFingerprin;
    public String riskToken;
    /** 经纬度 */
    public double log;
    public double lat;

    public static GlobalConfig getInstance() {
        if (mInstance == null) {
            synchronized (GlobalConfig.class) {
                if (mInstance == null) {
                    mInstance = new GlobalConfig();
                }
            }
        }
        return mInstance;
    }

    /**
     * 清空登录用户的信息
     */
    public static void cleanUserInfo() {
        // String fields are set to empty, not null. isThreadLogin, shareUid, fastLoginPhoneCode
        // and uuid are left untouched, as are instance fields such as cookieMap, so cookies
        // survive this reset.
        isLogin = false;
        isRegister = false;
        profileId = "";
        userName = "";
        nickName = "";
        memberIcon = "";
        gradeName = "";
        mobile = "";
        isStoreMember = false;
        virtualAccountStatus = "";
        isActivated = "";
        isNewProfile = "";
        referralCode = "";
        storeId = "";
        orgNo = "";
        isCare = "";
    }

    public void clearUserShopInfo() {
        shopStatus = -1;
    }
}
