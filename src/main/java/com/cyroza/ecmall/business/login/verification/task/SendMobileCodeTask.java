/*
 * Sends an SMS code to the given mobile number through the card-binding send-code URL and parses
 * the reply as MemberLoginSendMessage. The number is the only request parameter, and builder wraps
 * it with createJsonBuilder.
 */
package com.cyroza.ecmall.business.login.verification.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.task.base.GLoginBaseTask;
import com.cyroza.ecmall.business.login.verification.bean.MemberLoginSendMessage;
import com.cyroza.ecmall.business.login.verification.constants.CardUrls;

import org.json.JSONObject;

//发送短信接口
public class SendMobileCodeTask extends GLoginBaseTask<MemberLoginSendMessage> {

    private String mobile;

    public SendMobileCodeTask(Context context, boolean isProgressShow, String mobile) {
        super(context, isProgressShow);
        this.mobile = mobile;
    }

    @Override
    public String getServerUrl() {
        return CardUrls.bindCardSendCodeUrl;
    }

    @Override
    public String builder() {
        JSONObject paramsJSON = new JSONObject();
        // put in org.json declares a checked JSONException. If it is thrown, the trace is printed
        // and the request goes out without the mobile key.
        try {
            paramsJSON.put("mobile", mobile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.createJsonBuilder(paramsJSON.toString());
    }

    @Override
    public Class<MemberLoginSendMessage> getTClass() {
        return MemberLoginSendMessage.class;
    }

}
