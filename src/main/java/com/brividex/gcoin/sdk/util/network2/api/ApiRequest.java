/*
 * Turns a parameter map into string fields and hands them, with the URL mapped through
 * GFrameApp.backend, to RequestExecutor. The request method adds an RSA signature over the
 * stringified fields using sign type 1, while requestApiWithNoSign passes the params and optional
 * headers on unchanged. Both paths end in send, which converts the values to strings and copies
 * any headers into the RequestParams.
 */
package com.brividex.gcoin.sdk.util.network2.api;

import android.content.Context;

import com.brividex.gcoin.sdk.util.network2.callback.BaseCallBack;
import com.brividex.gcoin.sdk.util.network2.core.RequestExecutor;
import com.brividex.gcoin.sdk.util.network2.core.RequestParams;
import com.brividex.gcoin.sdk.util.network2.util.SignUtil;
import com.cyroza.ecmall.frame.app.GFrameApp;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a gateway request (POST, JSON) through the address setting; the reply reaches the callback
 * on the main thread.
 */
public class ApiRequest {

    /** A request signed with the SDK's key (field "signature"). */
    public static void request(Context context, String url, Map<String, Object> params, BaseCallBack callBack) {
        // Values are stringified before signing, so the signature covers the same strings that
        // send will post, and null values are already dropped here.
        Map<String, Object> signed = new HashMap<>(toStrings(params));
        // The signature is computed from the map before this key is put in it.
        signed.put("signature", SignUtil.getSignatureFromMap(signed, context, 1));
        send(context, url, signed, null, callBack);
    }

    /** A request sent as it is, with optional headers. */
    public static void requestApiWithNoSign(Context context, String url, Map params, Map<String, String> headers, BaseCallBack callBack) {
        send(context, url, params, headers, callBack);
    }

    private static void send(Context context, String url, Map<String, ?> params, Map<String, String> headers, BaseCallBack callBack) {
        RequestParams requestParams = new RequestParams().addParams(toStrings(params));
        // Null headers add nothing beyond what RequestParams carries.
        if (headers != null) {
            requestParams.getHeaders().putAll(headers);
        }
        RequestExecutor.execute(context, GFrameApp.backend(url), requestParams, callBack);
    }

    /**
     * Entries with null values are skipped; String values pass through, and any other value is
     * converted by JsonUtils.jsonString.
     */
    private static Map<String, String> toStrings(Map<String, ?> params) {
        Map<String, String> strings = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (e.getValue() != null) {
                    strings.put(e.getKey(), e.getValue() instanceof String ? (String) e.getValue() : com.brividex.gcoin.sdk.util.JsonUtils.jsonString(e.getValue()));
                }
            }
        }
        return strings;
    }
}
