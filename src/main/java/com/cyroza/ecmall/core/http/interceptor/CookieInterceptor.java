/*
 * Adds the cookie string from GHeaderInfo to each request. It hands every Set-Cookie value of the
 * response back to GHeaderInfo for storage, so later requests carry those cookies.
 */
package com.cyroza.ecmall.core.http.interceptor;

import android.text.TextUtils;

import com.cyroza.ecmall.core.http.GHeaderInfo;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求带上保存的cookie，回复的Set-Cookie存回去
 */
public class CookieInterceptor implements Interceptor {

    private final GHeaderInfo headerInfo;

    public CookieInterceptor(GHeaderInfo headerInfo) {
        this.headerInfo = headerInfo;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String cookie = headerInfo.getCookieInfo();
        // When no cookie is stored, the request goes out unchanged and keeps any Cookie header it
        // already had.
        if (!TextUtils.isEmpty(cookie)) {
            request = request.newBuilder().header("Cookie", cookie).build();
        }
        Response response = chain.proceed(request);
        List<String> cookies = response.headers("Set-Cookie");
        if (!cookies.isEmpty()) {
            headerInfo.storeCookies(cookies);
        }
        return response;
    }
}
