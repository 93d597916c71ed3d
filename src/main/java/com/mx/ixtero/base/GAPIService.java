/*
 * Builds Retrofit service proxies over a stored base URL and an optional OkHttp client.
 * initBaseUrl must be called before the getServiceV methods, because they pass base_url straight
 * to Retrofit. Every lookup builds a fresh Retrofit with an RxJava call adapter and a Gson
 * converter. When no client has been set, each lookup falls back to a client cached by
 * OkHttpClientFactory.
 */
package com.mx.ixtero.base;

import com.mx.obverel.json.GsonFactory;
import com.mx.obverel.net.converter.GsonConverterFactory;
import com.mx.ixtero.OkHttpClientFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

class GAPIService {
    private String base_url;
    private OkHttpClient client;


    public void initBaseUrl(final String baseUrl) {
        base_url = baseUrl;
    }

    public void initOkHttpClient(final OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /**
     * 获取默认的RetrofitBuilder
     */
    private Retrofit.Builder getRetrofitBuilder() {
        Retrofit.Builder Builder =
                new Retrofit.Builder()
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create(GsonFactory.newGson()));
        return Builder;
    }

    public <T> T getServiceV2(final Class<T> service) {
        Retrofit.Builder retrofitBuilder = getRetrofitBuilder();
        retrofitBuilder.baseUrl(base_url);
        // A client given to initOkHttpClient takes priority over the factory's HTTPS V2 client.
        retrofitBuilder.client(client == null ? OkHttpClientFactory.getInstance().newHttpsV2() : client);
        Retrofit retrofit = retrofitBuilder
                .build();
        return retrofit.create(service);
    }

    public <T> T getServiceV1(final Class<T> service) {
        Retrofit.Builder retrofitBuilder = getRetrofitBuilder();
        retrofitBuilder.baseUrl(base_url);
        // The fallback here is newHttps, the client built without the config's interceptors.
        retrofitBuilder.client(client == null ? OkHttpClientFactory.getInstance().newHttps() : client);
        Retrofit retrofit = retrofitBuilder
                .build();
        return retrofit.create(service);
    }

    //把基础URL中的/api/替换成/v3/后创建服务
    public <T> T getServiceV2Replace(final Class<T> service) {
        Retrofit.Builder retrofitBuilder = getRetrofitBuilder();
        // Every occurrence of /api/ is replaced, so a base URL ending in /api/ ends in /v3/
        // instead.
        retrofitBuilder.baseUrl(base_url.replace("/api/", "/v3/"));
        retrofitBuilder.client(client == null ? OkHttpClientFactory.getInstance().newHttpsV2() : client);
        Retrofit retrofit = retrofitBuilder
                .build();
        return retrofit.create(service);
    }

    /**
     * The https flag only chooses the fallback client; a client set by initOkHttpClient is used in
     * either case.
     */
    private Retrofit getRetrofit(final String baseURL, final boolean https) {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(baseURL);

        OkHttpClient httpClient;
        if (client != null) {
            httpClient = client;
        } else {
            if (https) {
                httpClient = OkHttpClientFactory.getInstance().newHttpsV2();
            } else {
                httpClient = OkHttpClientFactory.getInstance().newHttpV2();
            }
        }

        retrofitBuilder.client(httpClient);

        retrofitBuilder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());

        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(GsonFactory.newGson()));

        return retrofitBuilder.build();
    }

    public <T> T getService(final Class<T> service, final String baseURL) {
        // Always passes true, so when no client is set this uses the HTTPS V2 client with the
        // caller's own base URL.
        return getRetrofit(baseURL, true).create(service);
    }

}
