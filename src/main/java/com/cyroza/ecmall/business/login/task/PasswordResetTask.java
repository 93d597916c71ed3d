/*
 * Request task that sends a card ID and a phone number to the password-reset endpoint and delivers
 * the reply as a VerificationCodeBean. builder puts both values in a map that JsonUtils turns into
 * the request JSON. onPost casts the untyped result and forwards it through onPostResult, which
 * subclasses can override to receive the typed bean. By default, onPostResult hands the bean to
 * the base onPost.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.bean.VerificationCodeBean;
import com.cyroza.ecmall.business.login.task.base.GLoginBaseHttpsTask;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.mobile.frame.gutils.JsonUtils;

import java.util.HashMap;

public class PasswordResetTask extends GLoginBaseHttpsTask {
    /**
     * Key names in the request JSON; the values come from the constructor.
     */
    private String cardIdKey = "cardId";
    private String phoneKey = "phone";
    private String cardId;
    private String phone;

    public PasswordResetTask(Context context, boolean ifProgressDiaolg, String cardId, String phone) {
        super(context, ifProgressDiaolg);
        this.cardId = cardId;
        this.phone = phone;
    }

    @Override
    public String getServerUrl() {
        return Constants.URL_PASSWORD_RESET;
    }

    @Override
    public Class<VerificationCodeBean> getTClass() {
        return VerificationCodeBean.class;
    }

    @Override
    public String builder() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(cardIdKey, cardId);
        params.put(phoneKey, phone);
        String json = JsonUtils.createRequestJson(params);
        return super.createJsonBuilder(json);
    }
    @Override
    public void onPost(boolean isSuccess, Object result, String message) {
        // The cast relies on getTClass naming VerificationCodeBean; a null result stays null.
        VerificationCodeBean verificationCodeBean = (VerificationCodeBean) result;
        onPostResult(isSuccess,verificationCodeBean, message);
    }
    public void onPostResult(boolean isSuccess, VerificationCodeBean result, String message) {
        super.onPost(isSuccess, result, message);
    }
}
