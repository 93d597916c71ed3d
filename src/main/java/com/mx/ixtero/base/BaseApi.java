/*
 * Forwards every call to one GAPIService instance, so the base URL and client set through the init
 * methods apply to every service lookup made through this object.
 */
package com.mx.ixtero.base;

import okhttp3.OkHttpClient;

public class BaseApi {
    /**
     * Each BaseApi instance owns its own holder, so its URL and client are kept separately from
     * those of any other instance.
     */
    GAPIService gApiService = new GAPIService();

    public void initBaseUrl(final String baseUrl) {
        gApiService.initBaseUrl(baseUrl);
    }

    public void initOkHttpClient(OkHttpClient okHttpClient) {
        gApiService.initOkHttpClient(okHttpClient);
    }

    public <T> T getServiceV2(final Class<T> service) {
        return gApiService.getServiceV2(service);
    }

    public <T> T getServiceV1(final Class<T> service) {
        return gApiService.getServiceV1(service);
    }

    public <T> T getService(final Class<T> service, final String baseURL) {
        return gApiService.getService(service, baseURL);
    }


    //把基础URL中的/api/替换成/v3/后创建服务
    protected <T> T getServiceV2Replace(final Class<T> service) {
        return gApiService.getServiceV2Replace(service);
    }
}
