/*
 * Posts a login name and captcha over the HTTPS base task to the URL_PWDRESET_CHECKUSERNAME
 * endpoint, together with a fixed userType and the encrypted stored UUID. The reply is parsed as
 * FindPassWordEntity's first step. The fields pass through a map into
 * FindPassWordEntity.createRequestJson, then createJsonBuilder.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.ecmall.business.login.bean.FindPassWordEntity;
import com.cyroza.ecmall.business.login.task.base.GLoginBaseHttpsTask;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.mobile.frame.gutils.crypto.DESUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CheckUsernameTask extends GLoginBaseHttpsTask {
    private Context context;
    private String captcha;
    private String loginName;

    @Override
    public String getServerUrl() {
        return Constants.URL_PWDRESET_CHECKUSERNAME;
    }

    public CheckUsernameTask(Context context, boolean isLoading, String loginName, String captcha) {
        super(context, isLoading);
        this.context = context;
        this.loginName = loginName;
        this.captcha = captcha;
    }

    @Override
    public String builder() {
        Map<String, String> paramsOri = new HashMap<>();
        // userType is always the string "2" for this request.
        paramsOri.put("userType", "2");
        paramsOri.put("loginName", this.loginName);
        paramsOri.put("captcha", this.captcha);
        try {
            // Uses the same "buryingpoint" UUID as the other tasks, encrypted with the same key
            // string as CheckNeedCaptchaTask and sent under "c". If anything throws, the map goes
            // out without "c", but userType, loginName and captcha are still sent.
            PreferenceUtils.getSharePreferfence(this.context);
            String saveUUID = PreferenceUtils.getStringValue("buryingpoint", "");
            if (TextUtils.isEmpty(saveUUID)) {
                saveUUID = UUID.randomUUID().toString();
                PreferenceUtils.setStringValue("buryingpoint", saveUUID);
            }
            paramsOri.put("c", DESUtils.encryptDES(saveUUID, "YOUR_CAPTCHA_DES_KEY"));
        } catch (Exception e) {
        }
        return super.createJsonBuilder(FindPassWordEntity.createRequestJson(paramsOri));
    }

    @Override
    public Object parser(String response) {
        return parseStep1(response);
    }

    /**
     * Public so callers get FindPasswordStep1 directly, without casting parser's Object.
     */
    public FindPassWordEntity.FindPasswordStep1 parseStep1(String response) {
        return FindPassWordEntity.parseStep1Json(response);
    }
}
