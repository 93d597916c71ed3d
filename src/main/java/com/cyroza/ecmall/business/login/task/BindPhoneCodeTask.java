/*
 * Asks the server for a phone-binding verification code. The mobile number and source are fixed at
 * construction. builder sends them as JSON together with a constant operateType, and the reply is
 * read by the same BindGomeAccountCode parser that BindGomeAccountCodeTask uses, so both tasks
 * yield the same result type.
 */
package com.cyroza.ecmall.business.login.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.bean.BindGomeAccountCode;
import com.cyroza.ecmall.business.login.task.base.GLoginBaseTask;
import com.cyroza.ecmall.business.login.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneCodeTask extends GLoginBaseTask
{

    private String mobile;

    private String source;

    public BindPhoneCodeTask(Context context, boolean mIsProgressShow, String mobile, String source)
    {
        super(context, mIsProgressShow);
        this.mobile = mobile;
        this.source = source;
    }

    @Override
    public String getServerUrl()
    {
        return Constants.URL_GETHPHONECODE;
    }

    @Override
    public String builder()
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("mobile", mobile);
            // The operate type goes out as the string "17", not as a number. Apart from the
            // endpoint, it is the only difference from BindGomeAccountCodeTask's body.
            json.put("operateType", "17");
            json.put("from", source);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return super.createJsonBuilder(json.toString());
    }

    @Override
    public Object parser(String result)
    {
        return parseBindPhoneCode(result);
    }

    public BindGomeAccountCode parseBindPhoneCode(String result)
    {
        return BindGomeAccountCode.parseBindGomeAccountCode(result);
    }
}
