/*
 * Result filled in by OkHttpStack.execHttp: status code, success flag, final URL, headers and
 * Set-Cookie values. It carries either the buffered body bytes with their string form or an open
 * body stream.
 */
package com.cyroza.ecmall.frame.http.core;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 封装Http的请求结果数据
 */
public class GResponse {

    /**
     * Set only in stream mode; OkHttp reports -1 when the length is unknown.
     */
    public long mContentLength;
    public List<String> mCookies;
    /**
     * Keys are lowercased header names, one value each; null when the response carried no headers.
     */
    public Map<String,String> mHeader;
    public byte[] mBody;
    public String mBodyString;
    public int mCode;
    public String mUrl;
    public boolean isSuccess= false;
    /**
     * Set only when the request asked for a stream; the reader must close it to release the
     * connection.
     */
    public InputStream mBodyStream;

    public List<String> getCookies() {
        return mCookies;
    }

    public Map<String, String> getHeader() {
        return mHeader;
    }

    public byte[] getBody() {
        return mBody;
    }

    public String getBodyString() {
        return mBodyString;
    }

    public int getCode() {
        return mCode;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public InputStream getBodyStream() {
        return mBodyStream;
    }

    public long getContentLength() {
        return mContentLength;
    }
}
