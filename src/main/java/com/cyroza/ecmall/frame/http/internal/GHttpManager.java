/*
 * Builds and holds the shared OkHttpClient from a HttpManagerConfig. init stores the context,
 * config and optional cookie listener, then builds the client. Every getter calls checkConfig, so
 * using the manager before init throws IllegalStateException. The client is built only once: a
 * later init with another config returns the existing client, and resetMClient is the way to
 * rebuild it. A PersistentCookieJar backed by shared preferences is created on the first build and
 * kept across rebuilds.
 */
package com.cyroza.ecmall.frame.http.internal;

import android.content.Context;

import com.cyroza.ecmall.frame.http.internal.config.HttpManagerConfig;
import com.cyroza.ecmall.frame.http.internal.cookie.CookieListener;
import com.cyroza.ecmall.frame.http.internal.cookie.PersistentCookieJar;
import com.cyroza.ecmall.frame.http.internal.cookie.cache.SetCookieCache;
import com.cyroza.ecmall.frame.http.internal.cookie.persistence.SharedPrefsCookiePersistor;

import java.net.Proxy;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class GHttpManager {

    private static final String ERROR_NOT_INIT = "GHttpManager not init";

    private Context mContext;
    private OkHttpClient mClient;
    private HttpManagerConfig mConfig;
    private PersistentCookieJar mCookieJar;
    private CookieListener mCookieListener;
    /**
     * Double-checked locking singleton; volatile keeps other threads from seeing a partly built
     * instance.
     */
    private static volatile GHttpManager mInstance;

    private GHttpManager() {
    }

    /**
     * The fields are assigned before confOKHttp because it reads mContext and mConfig; a null
     * context or config makes it throw.
     */
    public OkHttpClient init(Context context, HttpManagerConfig config, CookieListener cookieListener) {
        this.mContext = context;
        this.mConfig = config;
        this.mCookieListener = cookieListener;
        confOKHttp();
        confRetrofit();
        return mClient;
    }

    /**
     * Same as the three-argument form, with no cookie listener.
     */
    public OkHttpClient init(Context context, HttpManagerConfig config) {
        return init(context, config, null);
    }

    public static GHttpManager getInstance() {
        if (mInstance == null) {
            synchronized (GHttpManager.class) {
                if (mInstance == null) {
                    mInstance = new GHttpManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 重置mClient
     * */
    public OkHttpClient resetMClient(Context context, HttpManagerConfig config) {
        // Clearing the client forces confOKHttp to build a new one from the given config. The
        // cookie jar is not cleared, so stored cookies survive the reset.
        mClient = null;
        return init(context, config, null);
    }

    private void confOKHttp() {
        checkConfig();
        // Skipped when a client already exists, so config changes after the first build have no
        // effect until resetMClient.
        if (mClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Config timeouts are read as seconds; a connect timeout of 15 means 15 seconds.
            builder.connectTimeout(mConfig.getConnectTimeout(),TimeUnit.SECONDS);
            builder.writeTimeout(mConfig.getWriteTimeout(),TimeUnit.SECONDS);
            builder.readTimeout(mConfig.getReadTimeout(),TimeUnit.SECONDS);
            builder.retryOnConnectionFailure(mConfig.isRetryOnConnectionFailure());
            builder.followRedirects(mConfig.isFollowRedirects());
            builder.followSslRedirects(mConfig.isFollowSslRedirects());

            // Created once, with the listener given at that time; later inits and resets leave it
            // as it is.
            if (mCookieJar == null) {
                mCookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(mContext), mCookieListener);
            }
            if (mConfig.getCache() != null){
                builder.cache(mConfig.getCache());
            }
            if (mConfig.isDisableProxy()){
                builder.proxy(Proxy.NO_PROXY);
            }
            List<Interceptor> interceptors = mConfig.getInterceptors();
            List<Interceptor> networkInterceptors = mConfig.getNetworkInterceptors();
            // Application interceptors are added in list order and run once per call. Network
            // interceptors, added next, run for each network request, redirects included.
            if (interceptors!=null && interceptors.size()>0){
                for (Interceptor interceptor : interceptors){
                    builder.addInterceptor(interceptor);
                }
            }
            if (networkInterceptors!=null && networkInterceptors.size()>0){
                for (Interceptor interceptor : networkInterceptors){
                    builder.addNetworkInterceptor(interceptor);
                }
            }
            // A custom SSL setup is applied only when both the socket factory and the trust
            // manager are set; if either is missing, OkHttp's defaults stay in place.
            if (mConfig.getX509TrustManager() != null && mConfig.getSslSocketFactory() != null){
                builder.sslSocketFactory(mConfig.getSslSocketFactory(),mConfig.getX509TrustManager());
            }
            mClient = builder.build();
        }
    }

    private void confRetrofit(){
        checkConfig();
    }

    public OkHttpClient getClient() {
        checkConfig();
        return mClient;
    }

    public PersistentCookieJar getCookie() {
        checkConfig();
        return mCookieJar;
    }

    /**
     * Throws until init has stored both a context and a config.
     */
    private void checkConfig() {
        if (mContext == null || mConfig == null) {
            throw new IllegalStateException(ERROR_NOT_INIT);
        }
    }

}
