/*
 * Builds the sign-up request for a new account and turns the server's reply into a UserProfile.
 * builder() collects the mobile number, password, verification code, device MAC and IMEI, and an
 * optional referral code from the NewRegisterBean into a JSON object. It then passes that text to
 * createJsonBuilder, which wraps it in the encrypted envelope sent to getServerUrl(). parser()
 * hands the reply to UserProfile.parseUserProfile.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.ecmall.business.login.bean.NewRegisterBean;
import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.business.login.task.base.GLoginBaseHttpsTask;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.business.login.util.LoginAccountInfoConstants;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NewRegisterTask extends GLoginBaseHttpsTask {
    private static final String aesKey = LoginAccountInfoConstants.getInstance().newRegisterAesKey;
    private static final String md5Key = LoginAccountInfoConstants.getInstance().newRegisterMd5Key;
    private NewRegisterBean registerBean;

    /**
     * The two true flags go to the base constructor's isShowProgress and isShowErrorMsg
     * parameters. The bean is only read when builder() runs, and builder() reads its fields
     * directly, so the bean must be non-null by then.
     */
    public NewRegisterTask(Context context, NewRegisterBean bean) {
        super(context, true, true);
        registerBean = bean;
    }

    @Override
    public String builder() {
        JSONObject json = new JSONObject();
        try {
            String timestamp = String.valueOf(new Date().getTime());
            json.put("mobile", registerBean.mobile);
            json.put("passWord", registerBean.passWord);
            json.put("extendParams", buildDeviceExtendParams());
            json.put("verifyCode", registerBean.verifyCodeCode);
            // referralCode is sent only when the bean has a non-empty recommend code; otherwise
            // the key is left out rather than sent empty.
            if (!TextUtils.isEmpty(getRecommendCode())) {
                json.put("referralCode", getRecommendCode());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.createJsonBuilder(json.toString());
    }

    private String getRecommendCode() {
        return registerBean != null ? registerBean.recommendCode : null;
    }

    /**
     * Nests the device identifiers under extendParams. If a put fails, the error is logged and
     * whatever keys were already added are returned.
     */
    private JSONObject buildDeviceExtendParams() {
        JSONObject extParams = new JSONObject();
        try {
            extParams.put("phoneMac", registerBean.phoneMac);
            extParams.put("phoneImei", registerBean.phoneImei);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extParams;
    }

    @Override
    public Object parser(String content) {
        return parseUserProfile(content);
    }

    @Override
    public String getServerUrl() {
        return Constants.URL_NEW_REGISTER;
    }

    public UserProfile parseUserProfile(String content) {
        return UserProfile.parseUserProfile(content);
    }
}
