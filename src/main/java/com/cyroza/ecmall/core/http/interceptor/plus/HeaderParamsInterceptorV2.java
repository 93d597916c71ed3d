/*
 * An OkHttp interceptor that rewrites the headers of every outgoing request. It reads the
 * builder's pending headers by reflection to look for a marker header named by
 * RequestBuilder.HEADER_FROM. When that marker equals RequestBuilder.VALUE_EC, the marker is
 * removed and a form-encoded Content-Type is sent; otherwise JSON is sent. It then adds the user
 * id and every public parameter that has a header key. The static getHeadersMap builds the same
 * set of headers as a map, always with JSON, so it reads publicParamList without an instance.
 */
package com.cyroza.ecmall.core.http.interceptor.plus;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.ecmall.core.app.GlobalConfig;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.RequestBuilder;

public class HeaderParamsInterceptorV2 extends BaseInterceptor{
    public HeaderParamsInterceptorV2(Context context){
        super(context);
    }
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException{
        Request.Builder builder = chain.request().newBuilder();
        boolean isFormEncoded = false;
        try{
            // Request.Builder keeps its pending headers in a private field, so that field is read
            // reflectively; if the field is missing, both exceptions are swallowed and the request
            // goes out as JSON with any marker header still attached.
            Field headerField = Request.Builder.class.getDeclaredField("headers");
            headerField.setAccessible(true);
            String from = ((Headers.Builder) headerField.get(builder)).get(RequestBuilder.HEADER_FROM);
            if(!TextUtils.isEmpty(from)){
                if(RequestBuilder.VALUE_EC.equals(from)){
                    isFormEncoded = true;
                }
            }
            if(isFormEncoded){
                // The marker only selects the encoding here, so it is stripped before the request
                // is built and sent.
                builder.removeHeader(RequestBuilder.HEADER_FROM);
            }
        }catch(NoSuchFieldException e){
        }catch(IllegalAccessException e){
        }
        // header() replaces any Content-Type already on the request instead of adding a second
        // one.
        builder.header("Content-Type",
                isFormEncoded ? "application/x-www-form-urlencoded;charset=utf-8"
                        : "application/json;charset=utf-8");
        // A null or empty profileId is sent as "0".
        builder.header("X-Gomeplus-User-Id",
                TextUtils.isEmpty(GlobalConfig.profileId) ? "0" : GlobalConfig.profileId);
        // Public params that carry a header key are added as headers
        if(publicParamList != null){
            // The list is walked from the end and header() replaces earlier values, so on a shared
            // key the entry earlier in the list wins: for [A(k=v1), B(k=v2)], i=1 writes v2, then
            // i=0 overwrites it with v1.
            for(int i = publicParamList.size() - 1; i >= 0; i--){
                PublicParam param = publicParamList.get(i);
                String key = param.getHeaderKey();
                if(!TextUtils.isEmpty(key)){
                    builder.header(key, param.getValue());
                }
            }
        }
        return chain.proceed(builder.build());
    }
    /**
     * Mirrors the interceptor's headers but never checks the marker, so Content-Type is always
     * JSON; put() overwrites in the same reverse order, so the earlier list entry wins here too.
     */
    public static Map<String, String> getHeadersMap(){
        Map<String, String> headersMap = new HashMap<String, String>();
        headersMap.put("Content-Type", "application/json;charset=utf-8");
        headersMap.put("X-Gomeplus-User-Id",
                TextUtils.isEmpty(GlobalConfig.profileId) ? "0" : GlobalConfig.profileId);
        if(publicParamList != null){
            for(int i = publicParamList.size() - 1; i >= 0; i--){
                PublicParam param = publicParamList.get(i);
                String key = param.getHeaderKey();
                if(!TextUtils.isEmpty(key)){
                    headersMap.put(key, param.getValue());
                }
            }
        }
        return headersMap;
    }
}
