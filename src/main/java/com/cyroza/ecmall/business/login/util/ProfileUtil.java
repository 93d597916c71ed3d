/*
 * Writes login flags and the saved user name into shared preferences through PreferenceUtils. Each
 * method first calls PreferenceUtils.getSharePreferfence with the application context before any
 * get or set.
 */
package com.cyroza.ecmall.business.login.util;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.mobile.frame.gutils.crypto.DESUtils;

public class ProfileUtil {
    /**
     * A non-empty username is stored DES-encrypted with the key from LoginAccountInfoConstants; an
     * empty one leaves the stored name alone. Any saved password is then cleared. An exception
     * stops the remaining steps and is printed.
     */
    public static void updateUserNamePassWord(Context context,String username){
        PreferenceUtils.getSharePreferfence(context.getApplicationContext());
        try {
            if (!TextUtils.isEmpty(username)) {
                PreferenceUtils.setStringValue("userName", DESUtils.encryptDES(username,
                        LoginAccountInfoConstants.getInstance().loginDesKey));
            }
            if (!TextUtils.isEmpty(PreferenceUtils.getStringValue("password", ""))) {
                PreferenceUtils.setStringValue("password", "");

            }
        } catch (Exception e) {
        	 e.printStackTrace();
        }

    }
    public static void setAutoLogin(Context context,boolean isAutoLogin){
        PreferenceUtils.getSharePreferfence(context.getApplicationContext());
        PreferenceUtils.setBooleanValue("isAutoLogin", isAutoLogin);

    }
    /**
     * Only ever writes false; nothing here sets the flag back to true.
     */
    public static void setFirstLogin(Context context){
        PreferenceUtils.getSharePreferfence(context.getApplicationContext());
        PreferenceUtils.setBooleanValue("isFirstLogin", false);
    }
    public static void setThirdLogin(Context context,boolean isThirdLogin){
        PreferenceUtils.getSharePreferfence(context.getApplicationContext());
        PreferenceUtils.setBooleanValue("third_login_flag", isThirdLogin);
    }
}
