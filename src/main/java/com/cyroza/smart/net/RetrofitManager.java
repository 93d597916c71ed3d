package com.cyroza.smart.net;

import com.cyroza.ecmall.frame.app.GFrameApp;
import com.cyroza.smart.base.EnvConfig;
import com.cyroza.smart.base.EnvConfigLive;
import com.cyroza.smart.base.SystemFramework;
import com.cyroza.smart.net.interceptor.ParamsInterceptor;
import com.cyroza.smart.net.interceptor.ReLoginInterceptor;
import com.cyroza.smart.utils.HttpLogger;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit of the meeting-control server: JSON bodies (Gson), RxJava 2 calls, the meeting
 * headers (ParamsInterceptor, type EnvConfig.G_Type) and the re-login check on every reply.
 */
public class RetrofitManager {

    private static final int TIMEOUT_SECONDS = 15;

    private static volatile RetrofitManager instance;

    private Retrofit retrofit;

    private RetrofitManager() {
    }

    public static RetrofitManager getInstance() {
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    instance = new RetrofitManager();
                }
            }
        }
        return instance;
    }

    /**
     * @param serverUrl     base address of the meeting-control server (ends with '/')
     * @param liveServerUrl base address of the live server (EnvConfigLive.serverUrl), "" when
     *                      there is none
     */
    public void init(String serverUrl, String liveServerUrl) {
        EnvConfigLive.serverUrl = liveServerUrl;
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(new ParamsInterceptor(EnvConfig.G_Type))
                .addInterceptor(new ReLoginInterceptor(SystemFramework.getInstance().getReLoginCallback()))
                .addInterceptor(loggingInterceptor)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(GFrameApp.backend(serverUrl))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * @return the API of the given interface on the server given to init
     */
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
