/*
 * Signs each outgoing request. It builds a string from the request's parameters, the current time
 * in milliseconds, a six-digit random number and the stored token, hashes that string with
 * SHA-256, and adds the time, nonce, token and hash as headers. getParams chooses which parameters
 * go into the string and getSortList orders them by key, so the string is always built the same
 * way. The renewToken path uses the user token, while every other path uses the session token.
 */
package com.galrodor.app.c.network.networkframe.net;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.galrodor.app.c.network.utils.LogUtils;
import com.galrodor.app.c.network.utils.Sha256Utils;
import com.galrodor.app.c.utils.ConfigStorage;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

/**
 * 为请求添加时间戳、随机数、令牌和签名请求头
 */
public class RequestIintercetor implements Interceptor {

    private static final String TAG = "RequestIintercetor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        LogUtils.d("okhttp url  " + request.url().toString()); //打印网络请求路径

        LogUtils.d("okhttp url  " + request.url().host() + "  " + request.url().pathSegments() + request.url().scheme());

        try {
            String time = String.valueOf(System.currentTimeMillis());
            String body = getParams(request);
            StringBuilder stringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(body)) {
                stringBuilder.append(body);
            }
            stringBuilder.append(time);
            // (Math.random() * 9 + 1) lies in [1, 10), so multiplying by 100000 and truncating
            // gives a nonce from 100000 to 999999, always six digits.
            String random = String.valueOf((int) ((Math.random() * 9 + 1) * 100000));
            stringBuilder.append(random);
            String sessionToken = "";
            String userToken = "";
            // Either token needs a stored user; with none, the signed string ends at the nonce and
            // no scope header is added.
            if (ConfigStorage.getInstance().getUserBean() != null) {
                sessionToken = ConfigStorage.getInstance().getUserBean().getSessionToken();
                if (request.url().pathSegments().contains("renewToken")) {
                    userToken = ConfigStorage.getInstance().getUserBean().getUserToken();
                    if (!TextUtils.isEmpty(userToken)) {
                        stringBuilder.append(userToken);
                    }
                } else {
                    if (!TextUtils.isEmpty(sessionToken)) {
                        stringBuilder.append(sessionToken);
                    }
                }
            }
            // Base64.DEFAULT wraps its output across lines and ends it with a newline, so all
            // newlines are removed before hashing and the hash covers one unbroken string.
            String sign = Sha256Utils.getSHA256(stringBuilder.toString().replace("\n", ""));
            Request.Builder requestBuilder = request.newBuilder();
            requestBuilder.addHeader("X-NXCloud-Timestamp", time);
            requestBuilder.addHeader("X-NXCloud-Nonce", random);
            if (request.url().pathSegments().contains("renewToken")) {
                if (!TextUtils.isEmpty(userToken)) {
                    requestBuilder.addHeader("UserScope", userToken);
                }
            } else {
                if (!TextUtils.isEmpty(sessionToken)) {
                    requestBuilder.addHeader("SessionScope", sessionToken);
                }
            }
            requestBuilder.addHeader("X-NXCloud-Signature", sign);
            request = requestBuilder.build();
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
        return chain.proceed(request);
    }

    /**
     * Query parameters win: when the URL has any, the body is not read at all. Otherwise a form
     * body gives decoded name=value pairs, and any other body is read raw and Base64-encoded.
     * Errors, such as a request that has no body, leave the result empty.
     */
    private String getParams(Request request) {
        String params = "";
        //1.判断url是否包含参数
        try {
            HttpUrl httpUrl = request.url();
            HashMap<String, Object> map = new HashMap<>();
            //1.url 包含参数
            Set<String> paramNames = httpUrl.queryParameterNames();
            if (paramNames.size() > 0) {
                for (String paramName : paramNames) {
                    // queryParameter returns the first value of a repeated name, and the name set
                    // holds each name once, so only that first value is signed.
                    String paramValue = httpUrl.queryParameter(paramName);
                    map.put(paramName, paramValue);
                }
                params = TextUtils.join("&", getSortList(map));
            } else {
                //2.表单请求包含的数据
                if (request.body() instanceof FormBody) {
                    FormBody body = (FormBody) request.body();
                    if (body.size() > 0) {
                        for (int i = 0; i < body.size(); i++) {
                            map.put(body.encodedName(i), URLDecoder.decode(body.encodedValue(i), "utf-8"));
                        }
                    }
                    params = TextUtils.join("&", getSortList(map));
                } else {
                    //3. post请求，包含的数据
                    HashMap<String, String> jsonmap = new HashMap<>();
                    Buffer buffer = new Buffer();
                    request.body().writeTo(buffer);
                    String jsonString = buffer.readUtf8();
                    if (!TextUtils.isEmpty(jsonString)) {
                        params = Base64.encodeToString(jsonString.getBytes(), Base64.DEFAULT);
                    }
                }
            }
        } catch (Exception e) {
        }
        return params;
    }

    /**
     * The keys are sorted by String order, which for ASCII keys is ASCII order. This turns {b=2,
     * a=1} into [a=1, b=2], which getParams joins as a=1&b=2.
     */
    public List<String> getSortList(HashMap<String, Object> map) {
        List<String> list = new ArrayList<>();
        if (map != null) {
            //按ASCII 排序
            List<String> mapKeys = new ArrayList<>(map.keySet());
            Collections.sort(mapKeys);
            for (String key : mapKeys) {
                list.add(String.format("%s=%s", key, (String) map.get(key)));
            }
        }
        return list;
    }
}
