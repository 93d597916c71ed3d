/*
 * Mutable set of request inputs that OkHttpStack reads to pick the URL scheme, the HTTP method,
 * the body encoding, and whether the response body is buffered or streamed.
 */
package com.cyroza.ecmall.frame.http.core;

import android.content.Context;

import java.util.Map;

/**
 * 封装Http的请求参数
 */
public class GRequest {

    public boolean forceSignUseGet = false;
    public boolean isSupportedHttps;
    public String mUrl;
    public Map<String,String> mHeader;
    public Map<String,RequestFile> mFormFile;
    /**
     * When non-empty, sent as a JSON body, taking precedence over mForm and mFormFile in
     * OkHttpStack.
     */
    public String mBody;
    public Map<String,String> mForm;
    /**
     * When true, the response comes back as an open stream instead of buffered bytes.
     */
    public boolean isResultStream = false;
    public Context mContext;
    /**
     * Matched exactly against "DELETE" and "PUT"; any other value, lowercase included, yields GET
     * or POST.
     */
    public String methodType;

    public String getUrl() {
        return mUrl;
    }

    public Map<String, String> getForm() {
        return mForm;
    }

    public String getBody() {
        return mBody;
    }

    public Map<String, String> getHeader() {
        return mHeader;
    }

    public Map<String, RequestFile> getFormFile() {
        return this.mFormFile;
    }

    public boolean isSupportedHttps() {
        return isSupportedHttps;
    }
}
