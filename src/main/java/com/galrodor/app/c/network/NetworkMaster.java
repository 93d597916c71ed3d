package com.galrodor.app.c.network;

import android.app.Application;
import android.content.Context;

import com.cyroza.ecmall.frame.app.GFrameApp;
import com.galrodor.app.c.network.service.CommonService;

/**
 * Holds the app backend's host for the environment the application starts with
 * ({@code NetworkMaster.init(app, "PROD")}) and hands out the CommonService built on it.
 */
public class NetworkMaster {

    /** The app backend per environment; the build names only "PROD". */
    private static final String HOST_PROD = "https://app-api.app.example";

    private static NetworkMaster mInstance;
    private static Context mContext;

    private final String hostUrl;

    private NetworkMaster(String env) {
        hostUrl = GFrameApp.backend(HOST_PROD);
    }

    public static void init(Application application, String env) {
        mContext = application;
        mInstance = new NetworkMaster(env);
    }

    public static NetworkMaster getInstance() {
        return mInstance;
    }

    public static Context getContext() {
        return mContext;
    }

    /** The host, without a trailing slash. */
    public String getHostUrl() {
        return hostUrl;
    }

    public CommonService getCommonService() {
        return CommonService.getInstance();
    }
}
