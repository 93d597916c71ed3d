/*
 * Base class for the login module's HTTPS tasks. It adds an X-Lsdk header to the base task's
 * headers. It also provides createJsonBuilder, which subclasses call from builder() to wrap a
 * plain JSON payload in the encrypted envelope from RandomUtils, logging the text before and after
 * wrapping.
 */
package com.cyroza.ecmall.business.login.task.base;

import android.content.Context;

import com.cyroza.ecmall.core.task.BaseHttpsTask;
import com.cyroza.ecmall.core.util.BDebug;

import java.util.Map;

public abstract class GLoginBaseHttpsTask<T> extends BaseHttpsTask<T> {
    public GLoginBaseHttpsTask(Context context) {
        super(context);
    }

    public GLoginBaseHttpsTask(Context context, boolean isShowProgress) {
        super(context, isShowProgress);
    }

    public GLoginBaseHttpsTask(Context context, boolean isShowProgress, boolean isShowErrorMsg) {
        super(context, isShowProgress, isShowErrorMsg);
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        // The header is added in place, so the map from the base class must be non-null and
        // mutable.
        Map headers = super.getRequestHeaders();
        headers.put("X-Lsdk", GLoginContant.XLSDK_VALUE);
        return headers;
    }

    public String createJsonBuilder(String jsonStr) {
        BDebug.d(GLoginBaseHttpsTask.class.getSimpleName(), jsonStr);
        String result = RandomUtils.creatLoginDataDic(mContext, jsonStr);
        BDebug.d(GLoginBaseHttpsTask.class.getSimpleName(), result);
        return result;
    }
}
