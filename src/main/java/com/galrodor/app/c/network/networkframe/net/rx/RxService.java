package com.galrodor.app.c.network.networkframe.net.rx;

import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.galrodor.app.c.network.networkframe.net.CacheInterceptor;
import com.galrodor.app.c.network.networkframe.net.RequestIintercetor;
import com.galrodor.app.c.network.networkframe.net.TokenInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Builds the Retrofit APIs (fastjson bodies, RxJava 1 observables; replies fill private fields too, as
 * the chat's CheckAgentBean.AgentBean has no setters). createApiFor is for the
 * signed-in user's calls: the session token goes along (renewed once on 10001) and the request is
 * signed; createBasicApi is for calls made without a session (login, update checks, outside
 * services).
 */
public class RxService {

    private static final int TIMEOUT_SECONDS = 30;

    private static OkHttpClient basicClient;
    private static OkHttpClient userClient;

    public static <T> T createBasicApi(Class<T> api, String baseUrl) {
        if (basicClient == null) {
            basicClient = newClient().build();
        }
        return create(api, baseUrl, basicClient);
    }

    public static <T> T createApiFor(Class<T> api, String baseUrl) {
        if (userClient == null) {
            userClient = newClient()
                    .addInterceptor(new TokenInterceptor())
                    .addInterceptor(new RequestIintercetor())
                    .build();
        }
        return create(api, baseUrl, userClient);
    }

    private static OkHttpClient.Builder newClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addNetworkInterceptor(new CacheInterceptor());
    }

    private static <T> T create(Class<T> api, String baseUrl, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(new Retrofit2ConverterFactory().setParserFeatures(new Feature[]{Feature.SupportNonPublicField}))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(api);
    }
}
