/*
 * OkHttp interceptor that copies the header info's user agent and custom header map onto each
 * outgoing request before passing it down the chain.
 */
package com.cyroza.ecmall.core.http.interceptor;

import com.cyroza.ecmall.core.http.GHeaderInfo;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 给每个请求加上User-Agent和定制的header
 */
public class AppInterceptor implements Interceptor {

    private final GHeaderInfo headerInfo;

    public AppInterceptor(GHeaderInfo headerInfo) {
        this.headerInfo = headerInfo;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // header() replaces any existing value of the same name instead of adding a second one, so
        // these values override headers set earlier. A null map leaves only User-Agent set.
        builder.header("User-Agent", headerInfo.getUserAgent());
        Map<String, String> headers = headerInfo.getGHeader();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        return chain.proceed(builder.build());
    }
}
