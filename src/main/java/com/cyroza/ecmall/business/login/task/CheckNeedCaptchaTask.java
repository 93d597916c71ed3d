/*
 * Posts the stored device UUID, DES-encrypted under its own key string and named by the caller's
 * key, to the CHECK_IS_NEEDCAPTCHA URL. The reply is mapped to CheckNeedCaptcha through getTClass.
 * Unlike BuryingPointTask, it passes true, true to the base constructor.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.ecmall.business.login.bean.CheckNeedCaptcha;
import com.cyroza.ecmall.business.login.task.base.GLoginBaseTask;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.mobile.frame.gutils.crypto.DESUtils;

import java.util.UUID;

import org.json.JSONObject;

public class CheckNeedCaptchaTask extends GLoginBaseTask<CheckNeedCaptcha> {
    private Context context;
    private String key;

    @Override
    public String getServerUrl() {
        return Constants.CHECK_IS_NEEDCAPTCHA;
    }

    public CheckNeedCaptchaTask(Context context, String key) {
        super(context, true, true);
        this.context = context;
        this.key = key;
    }

    @Override
    public String builder() {
        JSONObject params = new JSONObject();
        try {
            PreferenceUtils.getSharePreferfence(this.context);
            String saveUUID = PreferenceUtils.getStringValue("buryingpoint", "");
            // The UUID is shared with BuryingPointTask and CheckUsernameTask through the same
            // "buryingpoint" preference key, so whichever task runs first creates it.
            if (TextUtils.isEmpty(saveUUID)) {
                saveUUID = UUID.randomUUID().toString();
                PreferenceUtils.setStringValue("buryingpoint", saveUUID);
            }
            params.put(this.key, DESUtils.encryptDES(saveUUID, "YOUR_CAPTCHA_DES_KEY"));
        } catch (Exception e2) {
        }
        return super.createJsonBuilder(params.toString());
    }

    @Override
    public Class<CheckNeedCaptcha> getTClass() {
        return CheckNeedCaptcha.class;
    }
}
