/*
 * OkHttp interceptor that adds request headers chosen by the request type given in the
 * constructor. The guide type copies values from EnvConfig. The live type reads the stored user
 * id, the current time and EnvConfigLive values, and adds a signature from MUtils under the scn
 * header. Each request gets one random traceId, used both in its header and, for the live type, in
 * the signature. Any other type passes the request on without added headers.
 */
package com.cyroza.smart.net.interceptor;

import com.cyroza.smart.base.EnvConfig;
import com.cyroza.smart.base.EnvConfigLive;
import com.cyroza.smart.utils.GMLog;
import com.cyroza.smart.utils.MUtils;
import com.cyroza.smart.utils.SharedPreferencesHelper;

import java.io.IOException;
import java.security.SecureRandom;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ParamsInterceptor implements Interceptor {

    /**
     * Compared against EnvConfig.G_Type and EnvConfigLive.M_Type to choose the header set.
     */
    private String from;

    public ParamsInterceptor(String from) {
        this.from = from;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Drawn once so that the signature and the traceId header carry the same value.
        int traceId = getPBTraceId();

        Request.Builder requestBuilder = request.newBuilder();

        if (this.from.equals(EnvConfig.G_Type)) {
            requestBuilder.addHeader("Content-Type", "application/json");
            requestBuilder.addHeader("appId", String.valueOf(EnvConfig.SERVER_APP_ID));
            requestBuilder.addHeader("scn", EnvConfig.scn);
            requestBuilder.addHeader("traceId", String.valueOf(traceId));
            requestBuilder.addHeader("clientId", String.valueOf(EnvConfig.clientId));

        } else if (this.from.equals(EnvConfigLive.M_Type)) {
            requestBuilder.addHeader("Content-Type", "application/json");
            requestBuilder.addHeader("appId", String.valueOf(EnvConfigLive.APP_ID));

            // Falls back to "0" when no user id has been stored.
            String userId = SharedPreferencesHelper.getString("sp_imuid", "0");
            // The same time value goes into both the signature and the time header, so the two
            // always agree.
            long time = System.currentTimeMillis();
            requestBuilder.addHeader("scn", MUtils.getSignature(String.valueOf(EnvConfigLive.APP_ID), userId, String.valueOf(EnvConfigLive.clientId), traceId, time));
            requestBuilder.addHeader("userId", userId);
            requestBuilder.addHeader("time", String.valueOf(time));
            GMLog.e("rtclive appid:"+EnvConfigLive.APP_ID+" imuid:"+userId);
            requestBuilder.addHeader("traceId", String.valueOf(traceId));
            requestBuilder.addHeader("clientId", String.valueOf(EnvConfigLive.clientId));

        }

        request = requestBuilder.build();

        HttpUrl modifiedUrl = request.url().newBuilder().build();
        request = request.newBuilder().url(modifiedUrl).build();
        GMLog.d(String.valueOf(request.body()));
        return chain.proceed(request);
    }

    /**
     * A single SecureRandom is shared by all instances through this static field.
     */
    private static final SecureRandom random = new SecureRandom();

    /**
     * 随机生成 traceId
     *
     * @return traceId
     */
    public static int getPBTraceId() {
        return Math.abs(random.nextInt());
    }
}
