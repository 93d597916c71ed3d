/*
 * Asks the server to send a verification code to a mobile number for the given operate type,
 * parsing the reply as BaseResponse. The body carries the mobile, the operate type, an optional
 * captcha and an encrypted id kept in preferences. That id is generated once as a random UUID and
 * then reused, so repeated requests from the same install send the same value.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.ecmall.business.login.task.base.GLoginBaseTask;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.task.response.BaseResponse;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.mobile.frame.gutils.crypto.DESUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SendVerificationCodeTask extends GLoginBaseTask<BaseResponse> {

    private Context context;
    private String mobile;
    private String captcha;
    private String operateType;

    public SendVerificationCodeTask(Context context, String mobile, String captcha, String operateType) {
        super(context, true, true);
        this.context = context;
        this.mobile = mobile;
        this.captcha = captcha;
        this.operateType = operateType;
    }

    @Override
    public String getServerUrl() {
        return Constants.URL_PROFILE_AGAIN_SEND_VERIFICATIONCODE;
    }

    @Override
    public Class<BaseResponse> getTClass() {
        return BaseResponse.class;
    }

    @Override
    public String builder() {

        JSONObject jsObject = new JSONObject();
        try {
            jsObject.put("mobile", mobile);
            jsObject.put("operateType", operateType);
            // The captcha is added only when non-empty, so null or "" leaves the key out.
            if (!TextUtils.isEmpty(captcha)) {
                jsObject.put("captcha", captcha);
            }

            //日志埋点
            try {
                // Its return value is unused; it is called before the static preference reads
                // below.
                PreferenceUtils.getSharePreferfence(context);
                String buryingpoint = PreferenceUtils.getStringValue("buryingpoint", "");
                // A new UUID is made only when nothing is stored, then saved, so every later call
                // reads it back until preferences are cleared.
                if (TextUtils.isEmpty(buryingpoint)) {
                    buryingpoint = UUID.randomUUID().toString();
                    PreferenceUtils.setStringValue("buryingpoint", buryingpoint);
                }
                // The id is DES-encrypted through DESUtils with the given key string and sent as
                // "c". Any failure in this block is swallowed, and the request goes out without
                // "c".
                jsObject.put("c", DESUtils.encryptDES(buryingpoint,"ccap3des"));
            } catch (Exception e) {
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return super.createJsonBuilder(jsObject.toString());
    }

}
