/*
 * Posts type and extFlag as a fastjson object over the HTTPS base task, with both base flags true,
 * and maps the reply to CheckOneKeyLoginValidationResult. getServerUrl writes the URL to the debug
 * log each time it is read.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cyroza.ecmall.business.login.bean.CheckOneKeyLoginValidationResult;
import com.cyroza.ecmall.business.login.task.base.GLoginBaseHttpsTask;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.util.BDebug;

public class OneKeyLoginValidationTask extends GLoginBaseHttpsTask<CheckOneKeyLoginValidationResult> {
    public static final String RESPONSE_SUCCESS = "Y";
    private static final String TAG = "OneKeyLoginValidationTask";
    private Context context;
    /**
     * These defaults are always overwritten by the only constructor, including with null.
     */
    private String extFlag = "3";
    private String type = "login";

    @Override
    public String getServerUrl() {
        BDebug.d(TAG, "getServerUrl is \n" + Constants.URL_CHECK_ONE_KEY_LOGIN_VALIDATION);
        return Constants.URL_CHECK_ONE_KEY_LOGIN_VALIDATION;
    }

    public OneKeyLoginValidationTask(Context context, String type, String extFlag) {
        super(context, true, true);
        this.context = context;
        this.type = type;
        this.extFlag = extFlag;
    }

    @Override
    public String builder() {
        JSONObject params = new JSONObject();
        try {
            params.put("type", this.type);
            params.put("extFlag", this.extFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.createJsonBuilder(params.toString());
    }

    @Override
    public Class<CheckOneKeyLoginValidationResult> getTClass() {
        return CheckOneKeyLoginValidationResult.class;
    }

    /**
     * The empty body means the base onPost does not run. Code that needs the result must subclass
     * and override onPost again.
     */
    @Override
    public void onPost(boolean isSucceed, CheckOneKeyLoginValidationResult data, String errDesc) {
    }
}
