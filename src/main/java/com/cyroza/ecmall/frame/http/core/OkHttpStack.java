/*
 * Adapts GRequest and GResponse to OkHttp. execHttp rewrites the URL scheme according to the
 * GFrameApp flags, copies headers, and picks the HTTP method and body encoding from whichever
 * request fields are filled. It then runs the call synchronously on the calling thread and copies
 * status, headers, cookies and body into a new GResponse. A single shared instance holds the
 * OkHttpClient, and resetOkhttp can swap that client.
 */
package com.cyroza.ecmall.frame.http.core;

import android.text.TextUtils;

import com.cyroza.ecmall.frame.app.GFrameApp;
import com.cyroza.ecmall.frame.http.utils.GHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 实现IHttpStack接口，将GRequest和GResponse类与okhttp的请求和响应结合起来
 */
public class OkHttpStack implements IHttpStack {

    /**
     * Created lazily without locking; the first client passed to getInstance is kept until
     * resetOkhttp replaces it.
     */
    private static OkHttpStack mInstance;
    private OkHttpClient mClient;

    private OkHttpStack(OkHttpClient client) {
        mClient = client;
    }

    /**
     * Once the instance exists, later calls ignore their argument and return it unchanged.
     */
    public static OkHttpStack getInstance(OkHttpClient client) {
        if (mInstance == null) {
            mInstance = new OkHttpStack(client);
        }
        return mInstance;
    }

    /**
     * Makes sure the instance exists, then replaces its client, so every request made afterwards
     * uses the new client.
     */
    public static void resetOkhttp(OkHttpClient client) {
        OkHttpStack mInstance = getInstance(client);
        mInstance.mClient = client;
    }

    @Override
    public GResponse execHttp(GRequest request) throws IOException {
        GResponse mResponse = new GResponse();
        // The scheme rewrite runs before the empty check, so an empty URL passes through unchanged
        // and is rejected just below.
        String url = ishttpsUrl(request);
        String body = request.getBody();
        Map<String, String> headers = request.getHeader();
        Map<String, String> form = request.getForm();
        Map<String, RequestFile> requestFiles = request.getFormFile();
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("http url is not empty!");
        }

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        setHeaderValues(headers, builder);

        // With no JSON body, form or files the request has no body. It is DELETE if methodType is
        // exactly "DELETE" and GET otherwise, so a "PUT" with no payload goes out as GET.
        if (TextUtils.isEmpty(body) && GHttpUtils.isEmptyMap(form) && GHttpUtils.isEmptyMap(requestFiles)) {
            if ("DELETE".equals(request.methodType)){
                builder.delete();
            }else {
                builder.get();
            }
        } else {
            // Body priority is the JSON string first, then multipart when any file is present
            // (form fields go along as parts), then a URL-encoded form. For example, a request
            // with both mBody and mForm sends only mBody.
            RequestBody requestBody;
            if (!TextUtils.isEmpty(body)) {
                requestBody = getRequestBodyPostBody(body);
            } else if (!GHttpUtils.isEmptyMap(requestFiles)) {
                requestBody = getResponseBodyMultipart(form, requestFiles);
            } else {
                requestBody = getRequestBodyForm(form);
            }
            // With a body, "DELETE" and "PUT" are honoured; any other methodType, null included,
            // becomes POST.
            if ("DELETE".equals(request.methodType)){
                builder.delete(requestBody);
            }else if ("PUT".equals(request.methodType)){
                builder.put(requestBody);
            }else {
                builder.post(requestBody);
            }
        }
        Call okCall = mClient.newCall(builder.build());
        // Blocks until the response arrives and throws IOException on network failure. Non-2xx
        // codes still return normally and are reported through isSuccess.
        Response response = okCall.execute();
        mResponse.mUrl = url;
        mResponse.mHeader = getHeaderMap(response);
        mResponse.mCode = response.code();
        mResponse.isSuccess = response.isSuccessful();
        mResponse.mCookies = getCookie(response);
        // Streaming mode leaves the body open for the caller. The other branch reads it fully into
        // memory, and bytes() closes it.
        if (request.isResultStream) {
            mResponse.mContentLength = response.body().contentLength();
            mResponse.mBodyStream = response.body().byteStream();
        } else {
            mResponse.mBody = response.body().bytes();
            mResponse.mBodyString = GHttpUtils.stringFromBytes(mResponse.mBody);
        }

        return mResponse;
    }

    public String ishttpsUrl(GRequest mRequest) {
        String url = mRequest.getUrl();
        if (GFrameApp.isDebug) {
            if (!GFrameApp.isPrd || GFrameApp.isCms) {
                return url;
            }

            if (GFrameApp.isAppSupportedHttps) {
                if (!TextUtils.isEmpty(url) && url.startsWith("http://")) {
                    url = url.replace("http://", "https://");
                }
            } else if (!mRequest.isSupportedHttps && !TextUtils.isEmpty(url) && url.startsWith("https://")) {
                url = url.replace("https://", "http://");
            }
        } else {
            if (GFrameApp.isAppSupportedHttps) {
                if (!TextUtils.isEmpty(url) && url.startsWith("http://")) {
                    url = url.replace("http://", "https://");
                }
            } else {
                if (!mRequest.isSupportedHttps && !TextUtils.isEmpty(url) && url.startsWith("https://")) {
                    url = url.replace("https://", "http://");
                }
            }
        }

        return url;
    }

    private RequestBody getRequestBodyPostBody(String body) {
        // Sends the string as-is with a JSON UTF-8 content type; no serialization happens here.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), body);
        return requestBody;
    }

    private RequestBody getRequestBodyForm(Map<String, String> form) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        // Each key becomes one URL-encoded field, in map iteration order.
        for (String key : form.keySet()) {
            formBuilder.add(key, form.get(key));
        }
        return formBuilder.build();
    }

    private RequestBody getResponseBodyMultipart(Map<String, String> mForm, Map<String, RequestFile> mFormMap) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        if (mForm != null && !mForm.isEmpty()) {
            for (String key : mForm.keySet()) {
                multipartBuilder.addFormDataPart(key, mForm.get(key));
            }
        }

        // Each file part uses the file on disk when it exists and falls back to the in-memory
        // bytes otherwise. The part's content type comes from the RequestFile.
        for (String key : mFormMap.keySet()) {
            RequestFile mFormFile = mFormMap.get(key);
            if (mFormFile.getFile() != null && mFormFile.getFile().exists()) {
                multipartBuilder.addFormDataPart(key, mFormFile.getFileName(), RequestBody.create(MediaType.parse(mFormFile.getMediaType()), mFormFile.getFile()));
            } else {
                multipartBuilder.addFormDataPart(key, mFormFile.getFileName(), RequestBody.create(MediaType.parse(mFormFile.getMediaType()), mFormFile.getByte()));
            }
        }

        return multipartBuilder.build();
    }

    /**
     * Replaces the builder's whole header set and drops entries whose value is null or empty, so
     * {"A":"1","B":""} sends only A. Nothing is set when the map is empty.
     */
    private void setHeaderValues(Map<String, String> headMap, Request.Builder builder) {
        if (!GHttpUtils.isEmptyMap(headMap)) {
            Headers.Builder headerBuilder = new Headers.Builder();
            for (String key : headMap.keySet()) {
                String keyValue = headMap.get(key);
                if (!TextUtils.isEmpty(keyValue)) {
                    headerBuilder.add(key, keyValue);
                }
            }
            builder.headers(headerBuilder.build());
        }
    }

    /**
     * Returns every Set-Cookie value in order, or an empty list when there are none.
     */
    private List<String> getCookie(Response mResponse) {
        return mResponse.headers("Set-Cookie");
    }

    /**
     * Header names are lowercased, and when a name repeats only OkHttp's last value for it is
     * kept, so multi-valued headers lose earlier values. Returns null, not an empty map, when
     * there are no headers.
     */
    private Map<String, String> getHeaderMap(Response mResponse) {
        Headers rawHeaders = mResponse.headers();
        Map<String, String> mHeaderMap;
        if (rawHeaders != null && rawHeaders.size() > 0) {
            mHeaderMap = new HashMap<>(rawHeaders.size());
            for (String name : rawHeaders.names()) {
                mHeaderMap.put(name.toLowerCase(), rawHeaders.get(name));
            }
        } else {
            mHeaderMap = null;
        }
        return mHeaderMap;
    }
}
