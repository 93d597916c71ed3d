/*
 * Holds the settings used to build the HTTP client: timeouts, retry and redirect flags, cache,
 * proxy switch, interceptor lists and TLS parts. A Builder starts with defaults, and build copies
 * its fields into a new config. addInterceptor is the only builder method that changes a setting,
 * so every other field keeps the default the builder gives it.
 */
package com.cyroza.ecmall.frame.http.internal.config;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Interceptor;

/**
 * GHttpManager构建OkHttpClient的配置，超时时间单位为秒
 */
public class HttpManagerConfig {

    private final long connectTimeout;
    private final long writeTimeout;
    private final long readTimeout;
    private final boolean retryOnConnectionFailure;
    private final boolean followRedirects;
    private final boolean followSslRedirects;
    private final Cache cache;
    private final boolean disableProxy;
    /**
     * Holds the builder's own list rather than a copy, so an interceptor added to the builder
     * after build also shows up here.
     */
    private final List<Interceptor> interceptors;
    private final List<Interceptor> networkInterceptors;
    /**
     * Both TLS fields stay null, because the builder never sets them.
     */
    private final X509TrustManager x509TrustManager;
    private final SSLSocketFactory sslSocketFactory;

    private HttpManagerConfig(Builder builder) {
        connectTimeout = builder.connectTimeout;
        writeTimeout = builder.writeTimeout;
        readTimeout = builder.readTimeout;
        retryOnConnectionFailure = builder.retryOnConnectionFailure;
        followRedirects = builder.followRedirects;
        followSslRedirects = builder.followSslRedirects;
        cache = builder.cache;
        disableProxy = builder.disableProxy;
        interceptors = builder.interceptors;
        networkInterceptors = builder.networkInterceptors;
        x509TrustManager = builder.x509TrustManager;
        sslSocketFactory = builder.sslSocketFactory;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public boolean isRetryOnConnectionFailure() {
        return retryOnConnectionFailure;
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public boolean isFollowSslRedirects() {
        return followSslRedirects;
    }

    public Cache getCache() {
        return cache;
    }

    public boolean isDisableProxy() {
        return disableProxy;
    }

    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public List<Interceptor> getNetworkInterceptors() {
        return networkInterceptors;
    }

    public X509TrustManager getX509TrustManager() {
        return x509TrustManager;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public static final class Builder {
        /**
         * 15 seconds each by default.
         */
        private long connectTimeout = 15;
        private long writeTimeout = 15;
        private long readTimeout = 15;
        /**
         * Retry and both kinds of redirect are on by default. cache and the TLS parts start null,
         * and disableProxy starts false.
         */
        private boolean retryOnConnectionFailure = true;
        private boolean followRedirects = true;
        private boolean followSslRedirects = true;
        private Cache cache;
        private boolean disableProxy;
        private final List<Interceptor> interceptors = new ArrayList<>();
        private final List<Interceptor> networkInterceptors = new ArrayList<>();
        private X509TrustManager x509TrustManager;
        private SSLSocketFactory sslSocketFactory;

        /**
         * Appends in call order; a null interceptor is added as it is.
         */
        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public HttpManagerConfig build() {
            // Each build makes a new config, but all configs from one builder share its
            // interceptor lists.
            return new HttpManagerConfig(this);
        }
    }
}
