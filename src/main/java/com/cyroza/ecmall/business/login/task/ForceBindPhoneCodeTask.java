/*
 * Requests a verification code for a forced phone binding, sending only the mobile number as JSON.
 * No parser is overridden. getTClass names BaseResponse as the type the reply is read into, so
 * callers get a BaseResponse rather than a specific bean.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.task.base.GLoginBaseTask;
import com.cyroza.ecmall.business.login.util.Constants;
import com.cyroza.ecmall.core.task.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ForceBindPhoneCodeTask extends GLoginBaseTask<BaseResponse>
{

    private String mobile;

    public ForceBindPhoneCodeTask(Context context, boolean mIsProgressShow, String mobile)
    {
        super(context, mIsProgressShow);
        this.mobile = mobile;
    }

    @Override
    public String getServerUrl()
    {
        return Constants.URL_GET_FORCE_BIND_PHONECODE;
    }

    @Override
    public String builder()
    {
        JSONObject json = new JSONObject();
        try
        {
            // If put throws, the exception is printed and the body goes out as an empty JSON
            // object.
            json.put("mobile", mobile);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return super.createJsonBuilder(json.toString());
    }

    @Override
    public Class<BaseResponse> getTClass()
    {
        return BaseResponse.class;
    }
}
