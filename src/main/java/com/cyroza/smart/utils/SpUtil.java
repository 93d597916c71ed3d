/*
 * Static access to stored login and settings values, keyed by the constants below and read and
 * written through SharedPreferencesHelper. When a key is absent, the getters return defaults:
 * empty strings, false, or -1 for the house id.
 */
package com.cyroza.smart.utils;

import android.text.TextUtils;

public class SpUtil {

    public static final String SP_LOGIN_TYPE = "loginType";
    public static final String SP_ACCOUNT_ID = "accountId";
    public static final String SP_NICKNAME = "nickname";
    public static final String SP_USERNAME = "username";

    public static final String SP_USER_PHOTO_URL = "userPhotoUrl";
    public static final String SP_EMAIL = "email";
    public static final String SP_TELEPHONE = "telephone";
    public static final String SP_IS_LOGIN = "isLogin";
    public static final String SP_PASSWORD = "password";
    public static final String SP_TOKEN = "token";
    public static final String SP_PSWD = "pswd";
    public static final String SP_IS_RECOMMEND = "isRecommend";
    public static final String SP_UID = "uid";
    public static final String SP_UUID = "uuid";
    public static final String SP_HOUSE_CHECK_ID = "houseCheckId";
    public static final String SP_CURRENT_ENV = "currentEnv";
    public static final String SP_APP_START = "app_start";
    public static final String SP_APP_QUIT = "app_quit";
    public static final String SP_IS_DEVELOPER = "isDeveloper";





    /**
     * Private, so the class is used only through its static members.
     */
    private SpUtil() {
    }

    public static boolean isLogin() {
        return SharedPreferencesHelper.getBoolean(SP_IS_LOGIN, false);
    }

    public static String getToken() {
        return SharedPreferencesHelper.getString(SP_TOKEN, "");
    }

    /**
     * -1 means no house id has been stored.
     */
    public static int getCheckHouseId() {
        return SharedPreferencesHelper.getInt(SP_HOUSE_CHECK_ID, -1);
    }

    public static void setCheckHouseId(int houseId) {
        SharedPreferencesHelper.applyInt(SP_HOUSE_CHECK_ID, houseId);
    }

    public static String getUid() {
        return SharedPreferencesHelper.getString(SP_UID, "");
    }

    public static String getUuid() {
        return SharedPreferencesHelper.getString(SP_UUID, "");
    }

    public static String getLoginType() {
        return SharedPreferencesHelper.getString(SP_LOGIN_TYPE, "");
    }

    public static String getPassword() {
        return SharedPreferencesHelper.getString(SP_PASSWORD, "");
    }

    public static String getPSWD() {
        return SharedPreferencesHelper.getString(SP_PSWD, "");
    }

    public static String getTelephone() {
        return SharedPreferencesHelper.getString(SP_TELEPHONE, "");
    }

    public static String getUsername() {
        return SharedPreferencesHelper.getString(SP_USERNAME, "");
    }

    /**
     * The flag is stored as a string, so only the exact value "1" counts; an absent key defaults
     * to "0" and gives false.
     */
    public static boolean isDeveloper(){
        return TextUtils.equals(SharedPreferencesHelper.getString(SP_IS_DEVELOPER, "0"), "1");
    }

    /**
     * 退出登录
     */
    public static void logout() {
        // Only the login flag is reset; token, uid and the other keys remain until clear is
        // called.
        SharedPreferencesHelper.applyBoolean(SP_IS_LOGIN, false);
    }

    public static void saveCurrentEnv(String env) {
        SharedPreferencesHelper.applyString(SP_CURRENT_ENV, env);
    }

    /**
     * True whenever the stored value differs from env. With nothing stored, "" is compared with
     * env, so a first call with "prod" returns true and a call with "" returns false.
     */
    public static boolean isChangeEnv(String env) {
        String currentEnv = SharedPreferencesHelper.getString(SP_CURRENT_ENV, "");
        if (!TextUtils.equals(currentEnv, env)) {
            return true;
        }
        return false;
    }

    /**
     * Hands the whole wipe to the helper, unlike logout, which touches a single key.
     */
    public static void clear() {
        SharedPreferencesHelper.clear();
    }

}
