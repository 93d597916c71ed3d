package com.mx.ixtero;

import com.mx.ixtero.base.BaseApi;

public class MApi extends BaseApi {

    private static volatile MApi sInstance = null;

    private MApi() {
    }

    public static MApi instance() {
        // Double-checked lazy creation; the field is volatile, so the instance is safely
        // published to threads that skip the lock path.
        if (sInstance != null) return sInstance;
        synchronized (MApi.class) {
            if (sInstance == null) {
                sInstance = new MApi();
            }
        }

        return sInstance;
    }

    public <T> T getUpLoadPicService(Class<T> service) {
        return super.getServiceV1(service);
    }

    public <T> T getDownLoadService(Class<T> service, String baseURL) {
        // Retrofit requires a base URL ending in "/", so one is appended when absent.
        boolean endWith = baseURL.endsWith("/");
        if (!endWith) {
            baseURL = baseURL + "/";
        }

        return getService(service, baseURL);
    }

    @Override
    public <T> T getServiceV2(Class<T> service) {
        return super.getServiceV2Replace(service);
    }
}
