/*
 * Counterpart of GLoginBaseHttpsTask for tasks built on BaseTask. It adds the same X-Lsdk header
 * and the same createJsonBuilder wrapper, but logs only the wrapped result, not the plain payload.
 */
package com.cyroza.ecmall.business.login.task.base;

import android.content.Context;

import com.cyroza.ecmall.core.task.BaseTask;
import com.cyroza.ecmall.core.util.BDebug;

import java.util.Map;

public abstract class GLoginBaseTask<T> extends BaseTask<T> {
    public GLoginBaseTask(Context context) {
        super(context);
    }

    public GLoginBaseTask(Context context, boolean isShowProgress) {
        super(context, isShowProgress);
    }

    public GLoginBaseTask(Context context, boolean isShowProgress, boolean isShowErrorMsg) {
        super(context, isShowProgress, isShowErrorMsg);
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        Map headers = super.getRequestHeaders();
        headers.put("X-Lsdk", GLoginContant.XLSDK_VALUE);
        return headers;
    }

    public String createJsonBuilder(String jsonStr) {
        // An empty payload comes back from RandomUtils as an empty string, with no envelope.
        String result = RandomUtils.creatLoginDataDic(mContext, jsonStr);
        BDebug.d(GLoginBaseTask.class.getSimpleName(), result);
        return result;
    }
}
