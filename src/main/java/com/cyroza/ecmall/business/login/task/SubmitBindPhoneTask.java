/*
 * Posts a mobile number, verification code, password, referral code and source to the bind-phone
 * endpoint and parses the reply as SubmitBindPhone. All values come from the constructor and are
 * written into one JSON body.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.bean.SubmitBindPhone;
import com.cyroza.ecmall.business.login.task.base.GLoginBaseTask;
import com.cyroza.ecmall.business.login.util.Constants;

import org.json.JSONObject;

public class SubmitBindPhoneTask extends GLoginBaseTask<SubmitBindPhone> {

    private String mobile;
    private String code;
    private String pwd;
    private String referralCode;
    private String source;

    public SubmitBindPhoneTask(Context context, boolean flag, String mobile, String code, String pwd, String referralCode, String source) {
        super(context,flag);
        this.mobile = mobile;
        this.code = code;
        this.pwd = pwd;
        this.referralCode = referralCode;
        this.source = source;
    }

    @Override
    public String getServerUrl() {
        return Constants.URL_BINDPHONECODE;
    }

    @Override
    public Class<SubmitBindPhone> getTClass() {
        return SubmitBindPhone.class;
    }

    @Override
    public String builder() {
        JSONObject json = new JSONObject();
        try {
            json.put("mobile",mobile);
            json.put("code",code);
            // operateType is fixed at "17" here, unlike SendVerificationCodeTask, which takes it
            // from the caller.
            json.put("operateType","17");
            json.put("pwd",pwd);
            // With org.json, a null referralCode or source removes the key, so missing optional
            // values are simply absent from the body.
            json.put("referralCode", referralCode);
            json.put("from",source);
        } catch (Exception e){
            e.printStackTrace();
        }
        return super.createJsonBuilder(json.toString());
    }
}
