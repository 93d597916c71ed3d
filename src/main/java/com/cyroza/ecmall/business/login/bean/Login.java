package com.cyroza.ecmall.business.login.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyroza.ecmall.frame.http.internal.GHttpManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests and replies of the login calls that have no bean of their own, and the image downloads
 * of the login screens.
 */
public class Login {

    /** Request of an SMS code for a phone; source is the operate type the server expects. */
    public static String createJsonMobile(String mobile, String source) {
        JSONObject json = new JSONObject();
        json.put("mobile", mobile);
        json.put("operateType", source);
        return json.toJSONString();
    }

    public static GetActivateCode parseJsonMobile(String json) {
        return JSON.parseObject(json, GetActivateCode.class);
    }

    /** The isSuccess flag of the logout reply ("Y" when the session ended). */
    public static String parseJsonLoginOut(String json) {
        if (json == null) {
            return null;
        }
        return JSON.parseObject(json).getString("isSuccess");
    }

    public static ThirdLoginResponse parseJsonThirdLoginInfo(String json) {
        return JSON.parseObject(json, ThirdLoginResponse.class);
    }

    /** Downloads an image with the session's cookies (the captcha belongs to the session). */
    public static Bitmap downloadNetworkBitmap(String url) {
        OkHttpClient client = GHttpManager.getInstance().getClient();
        return download(client != null ? client : new OkHttpClient(), url);
    }

    /** Downloads an image without the session. */
    public static Bitmap downloadBitmapNoSN(String url) {
        return download(new OkHttpClient(), url);
    }

    private static Bitmap download(OkHttpClient client, String url) {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            byte[] bytes = response.body().bytes();
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }
}
