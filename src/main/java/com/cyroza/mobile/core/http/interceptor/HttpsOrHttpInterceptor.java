/*
 * Rewrites every non-HTTPS request URL to the https scheme while the flag is on; all other
 * requests pass through unchanged.
 */
package com.cyroza.mobile.core.http.interceptor;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * 按开关把http请求改为https
 */
public class HttpsOrHttpInterceptor implements Interceptor {

    /**
     * The field is volatile, so a change made on any thread is seen by the next request on
     * OkHttp's threads.
     */
    private volatile boolean supportedHttps;

    public void setSupportedHttps(boolean supportedHttps) {
        this.supportedHttps = supportedHttps;
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        if (supportedHttps && !url.isHttps()) {
            // Only the scheme is rebuilt; host, path and query stay the same.
            request = request.newBuilder().url(url.newBuilder().scheme("https").build()).build();
        }
        return chain.proceed(request);
    }
}
