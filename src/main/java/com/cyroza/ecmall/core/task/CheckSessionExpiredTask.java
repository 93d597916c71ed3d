/*
 * Asks the server whether the current session has expired. parser returns the isSessionExpired
 * field as a string, or null when the call fails, which BaseTask reports as a failure.
 */
package com.cyroza.ecmall.core.task;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.ecmall.core.app.AppConstants;
import com.cyroza.ecmall.core.task.response.JsonResult;

public class CheckSessionExpiredTask extends BaseTask<String> {

    public CheckSessionExpiredTask(Context context, boolean isShowProgress) {
        super(context, isShowProgress);
    }

    @Override
    public String parser(String result) {
        // The "FAIL" body and an empty body both yield null, and onExecPost turns that into
        // onPost(false, null, mMessage).
        if ("FAIL".equals(result)) {
            return null;
        }
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JsonResult jresult = new JsonResult(result);
        if (jresult.isSuccess) {
            // optString returns "" when the field is absent, so a successful reply without the
            // field still reaches onPost as a success with "".
            return jresult.jsContent.optString("isSessionExpired");
        }
        return null;
    }

    @Override
    public String getServerUrl() {
        return AppConstants.URL_WAP_LOTTERY_USER_VALIDATION;
    }

}
