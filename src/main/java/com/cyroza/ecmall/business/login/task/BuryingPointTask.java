/*
 * Sends one field, named by the caller's key, holding a DES-encrypted device UUID. The UUID is
 * created once and kept in preferences under "buryingpoint". The base is built with both flags
 * false, and noNetError is overridden with an empty body.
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

import org.json.JSONObject;

public class BuryingPointTask extends GLoginBaseTask<BaseResponse> {
    private Context context;
    private String key;

    @Override
    public String getServerUrl() {
        return Constants.BURYING_POINT;
    }

    public BuryingPointTask(Context context, String key) {
        super(context, false, false);
        this.context = context;
        this.key = key;
    }

    @Override
    public String builder() {
        JSONObject params = new JSONObject();
        try {
            // The preferences are opened before getStringValue and setStringValue. The stored UUID
            // is reused on later runs, so every request carries the same value.
            PreferenceUtils.getSharePreferfence(this.context);
            String saveUUID = PreferenceUtils.getStringValue("buryingpoint", "");
            if (TextUtils.isEmpty(saveUUID)) {
                saveUUID = UUID.randomUUID().toString();
                PreferenceUtils.setStringValue("buryingpoint", saveUUID);
            }
            // If anything in the try throws, including the encryption, params stays empty and "{}"
            // is sent.
            params.put(this.key, DESUtils.encryptDES(saveUUID, "YOUR_BURYING_POINT_DES_KEY"));
        } catch (Exception e) {
        }
        return super.createJsonBuilder(params.toString());
    }

    @Override
    public void noNetError(){}
}
