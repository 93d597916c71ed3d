/*
 * Keeps the process-wide login state in GlobalConfig in step with a stored UserProfile. When quick
 * auto-login is on, setLoginState reads the profile saved under "user_info" and copies it into
 * GlobalConfig without saving it again. It then marks the user logged in and, if the DYN_USER_ID
 * and SCN cookies are present, passes them to PlusLoginUtils. updateConfiguserProfile maps profile
 * fields onto GlobalConfig statics, and its one-argument form also saves the profile.
 */
package com.cyroza.ecmall.business.login.util;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.core.app.GlobalApplication_;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.http.GHeaderInfo;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.mobile.frame.gutils.crypto.DESUtils;

import java.util.concurrent.ConcurrentHashMap;

public class UserProfileUpdateUtils {
    public static void setLoginState(Context context) {
        if (GHeaderInfo.isAutoQucikLogin(context.getApplicationContext())) {
            PreferenceUtils.getSharePreferfence(context.getApplicationContext());
            UserProfile userProfile = (UserProfile) PreferenceUtils.getObjectInfo("user_info");
            if (null != userProfile) {
                // -1 when no shop status was stored.
                GlobalConfig.getInstance().shopStatus = PreferenceUtils.getIntValue("shop_status",
                        -1);
                // false because the profile was just read from preferences, so it is not written
                // back.
                updateConfiguserProfile(userProfile, false);
                GlobalConfig.isLogin = true;

                ConcurrentHashMap<String, String> cookies = GlobalConfig.getInstance().cookieMap;
                String DYN_USER_ID = cookies.get("DYN_USER_ID");
                String SCN = cookies.get("SCN");
                // isLogin was set just above, so only the two cookie checks can fail here.
                if (GlobalConfig.isLogin && !TextUtils.isEmpty(DYN_USER_ID) && !TextUtils.isEmpty(SCN)) {
                    PlusLoginUtils.sendLoginPlusBroadcast(context, DYN_USER_ID, SCN, SCN, userProfile.nickName,
                            userProfile.memberIcon, false);
                }

            }
        }

    }

    public static void updateConfiguserProfile(UserProfile userProfile) {
        updateConfiguserProfile(userProfile, true);
    }

    /**
     * A null profile changes nothing. The save uses GlobalApplication_.mDemoApp_ rather than a
     * passed context. Fields are copied one by one, so a GlobalConfig field not listed here keeps
     * its previous value.
     */
    public static void updateConfiguserProfile(UserProfile userProfile, boolean isSaveLoginData) {
        if (userProfile == null) {
            return;
        }

        if (isSaveLoginData) {
            PreferenceUtils.getSharePreferfence(GlobalApplication_.mDemoApp_);
            PreferenceUtils.setObjectInfo(userProfile, "user_info");
        }

        GlobalConfig.profileId = userProfile.profileId;
        GlobalConfig.userName = userProfile.loginName;
        GlobalConfig.memberIcon = userProfile.memberIcon;
        GlobalConfig.gradeName = userProfile.gradeName;
        GlobalConfig.mobile = userProfile.mobile;
        GlobalConfig.isStoreMember = userProfile.isStoreUser;
        GlobalConfig.virtualAccountStatus = userProfile.virtualAccountStatus;
        GlobalConfig.nickName = userProfile.nickName;
        GlobalConfig.isActivated = userProfile.isActivated;
        GlobalConfig.isNewProfile = userProfile.isNewProfile;
        GlobalConfig.referralCode = userProfile.referralCode;
        GlobalConfig.storeId = userProfile.storeNo;
        GlobalConfig.orgNo = userProfile.orgNo;
        GlobalConfig.isCare = userProfile.isCare;
    }
    /**
     * The empty name skips the name update, so this only clears a saved password; the stored user
     * name remains.
     */
    public static  void loginOutUpdatePassWord(Context context){
        UserProfileUpdateUtils.updateUserNamePassWord(context,"");
    }

    /**
     * Same steps as ProfileUtil.updateUserNamePassWord: a non-empty name is saved DES-encrypted,
     * any saved password is cleared, and an exception is printed.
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
}
