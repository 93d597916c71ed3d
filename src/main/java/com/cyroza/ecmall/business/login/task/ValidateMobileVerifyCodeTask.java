/*
 * Posts a mobile number and verification code to one of five URLs and reads the reply as a
 * BaseResponse. The same operateType chooses the URL and decides whether operateType itself is
 * included in the body.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.task.base.GLoginBaseTask;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.task.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateMobileVerifyCodeTask extends GLoginBaseTask<BaseResponse> {
    private String mobile;
    private String operateType = "";
    private String verifyCode;

    public ValidateMobileVerifyCodeTask(Context context, String mobile, String operateType, String verifyCode) {
        super(context, true, true);
        this.mobile = mobile;
        this.operateType = operateType;
        this.verifyCode = verifyCode;
    }

    @Override
    public String getServerUrl() {
        // operateType is compared exactly, so "2" picks URL_PWDRESET_VALIDATEVERIFYCODE, while any
        // unmatched value such as "" or "4" falls to URL_PROFILE_VALIDATE_MOBILE_VERIFYCODE. A
        // null operateType throws NullPointerException on the first equals.
        if (this.operateType.equals("0")) {
            return Constants.URL_PROFILE_VALIDATE_MOBILE_VERIFICTIONCODE;
        }
        if (this.operateType.equals("1")) {
            return Constants.URL_VACCOUNT_VALIDATEVERIFYCODE;
        }
        if (this.operateType.equals("2")) {
            return Constants.URL_PWDRESET_VALIDATEVERIFYCODE;
        }
        if (this.operateType.equals("3")) {
            return Constants.URL_GROUPON_VIRTUAL_SET_MOD_MOBILE;
        }
        return Constants.URL_PROFILE_VALIDATE_MOBILE_VERIFYCODE;
    }

    @Override
    public String builder() {
        JSONObject params = new JSONObject();
        try {
            params.put("mobile", this.mobile);
            params.put("verifyCode", this.verifyCode);
            // operateType is sent for every value except "1"; for example, "1" sends only mobile
            // and verifyCode, while "0" sends all three.
            if (!"1".equals(this.operateType)) {
                params.put("operateType", this.operateType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.createJsonBuilder(params.toString());
    }

    @Override
    public Class<BaseResponse> getTClass() {
        return BaseResponse.class;
    }
}
