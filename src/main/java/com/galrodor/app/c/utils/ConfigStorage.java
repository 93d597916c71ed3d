/*
 * A lazily created singleton that keeps the logged-in user and the IM token in the key-value store
 * as fastjson strings. Saving a user also writes its session and user tokens under their own keys,
 * and clearUserBean removes all three keys together.
 */
package com.galrodor.app.c.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.galrodor.app.c.dto.LoginBackBean;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.gmimchat.chat.dto.IMTokenInfoBean;
import com.privonia.nativ.store.StoreUtils;

public class ConfigStorage {

    private static final String SP_KEY_IM_TOKEN_BEAN = "sp_key_im_token_bean";

    private static final String TAG = "ConfigStorage";
    private static ConfigStorage configStorage;
    private Context mContext;


    public static ConfigStorage getInstance() {
        if (configStorage == null) {
            configStorage = new ConfigStorage();
        }
        return configStorage;
    }

    private ConfigStorage() {
        mContext = XEngineApplication.getApplication();
    }


    //获取用户信息
    public LoginBackBean getUserBean() {
        String userStr = (String) StoreUtils.get("GMJUserInfo", null);
        // When nothing is stored, null goes to the parser, which returns null, so callers get null
        // before a save or after a clear.
        return JSON.parseObject(userStr, LoginBackBean.class);
    }

    //保存用户信息
    public void saveUserBean(LoginBackBean userBean) {
        // A null bean writes nothing and leaves any previously saved user in place.
        if (userBean != null) {
            StoreUtils.put("secret_key_token", userBean.getSessionToken());
            StoreUtils.put("secret_key_usertoken", userBean.getUserToken());
            StoreUtils.put("GMJUserInfo", JSON.toJSONString(userBean));
        }
    }

    //清除用户信息
    public void clearUserBean() {
        StoreUtils.remove("GMJUserInfo");
        StoreUtils.remove("secret_key_token");
        StoreUtils.remove("secret_key_usertoken");
    }

    //获取IM Token信息
    public IMTokenInfoBean getIMTokenBean() {
        // Behaves like getUserBean when nothing is stored, but under the IM token key.
        String userStr = (String) StoreUtils.get(SP_KEY_IM_TOKEN_BEAN, null);
        return JSON.parseObject(userStr, IMTokenInfoBean.class);
    }

    //保存IM Token信息
    public void saveIMTokenBean(IMTokenInfoBean imTokenInfoBean) {
        StoreUtils.put(SP_KEY_IM_TOKEN_BEAN, JSON.toJSONString(imTokenInfoBean));
    }

    //清除IM Token信息
    public void clearIMTokenBean() {
        StoreUtils.remove(SP_KEY_IM_TOKEN_BEAN);
    }
}
