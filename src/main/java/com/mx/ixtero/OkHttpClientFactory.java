/*
 * Builds and caches up to three OkHttp clients from one HttpManagerConfig, shared through a lazily
 * created singleton. init must run first, because every build reads config and the versioned
 * builds also read the Application. Each client comes from a Factory chain. create applies the
 * timeout, retry, redirect and cache settings, then calls a buildOkHttpClient hook. In the V2
 * wrapper that hook adds logging, the proxy rule and interceptors before delegating to the plain
 * Http or Https layer. Each getter builds its client on the first call, then sets that client's
 * own https switch on every call.
 */
package com.mx.ixtero;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.cyroza.ecmall.frame.http.internal.GHttpManager;
import com.cyroza.ecmall.frame.http.internal.config.HttpManagerConfig;
import com.cyroza.mobile.core.http.interceptor.HttpsOrHttpInterceptor;

import java.net.Proxy;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpClientFactory {
    /**
     * Plain-HTTP client returned by newHttpV2, built once with the config's interceptors.
     */
    private OkHttpClient okHttpClient;
    /**
     * Client returned by newHttps, which has the SSL settings but none of the config's
     * interceptors, logging or proxy rule.
     */
    private OkHttpClient okHttpClientNoInter;
    /**
     * HTTPS client returned by newHttpsV2, with both the SSL settings and the config's
     * interceptors.
     */
    private OkHttpClient okHttpsClient;
    private HttpManagerConfig config;
    private Application application;
    private boolean isDebug;

    public static volatile OkHttpClientFactory mInstance;

    /**
     * Double-checked creation: because the field is volatile, callers that already see an instance
     * skip the lock.
     */
    public static OkHttpClientFactory getInstance() {
        if (mInstance == null) {
            synchronized (GHttpManager.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpClientFactory();
                }
            }
        }

        return mInstance;
    }

    /**
     * Only config is checked for null; a null application fails later, when a V2 client's
     * constructor calls getApplicationContext. Calling init again does not rebuild clients that
     * are already cached.
     */
    public void init(Application application, HttpManagerConfig config, boolean isDebug) {
        if (config == null) {
            throw new IllegalStateException("Error OkHttpClientFactoryV2 init with config is null");
        }
        this.config = config;
        this.application = application;
        this.isDebug = isDebug;
    }

    /**
     * Neither Factory.create nor Https adds interceptors, so this client holds none and the switch
     * lookup below finds nothing to set.
     */
    public OkHttpClient newHttps() {
        if (okHttpClientNoInter == null) {
            okHttpClientNoInter = new Https().create();
        }

        HttpsOrHttpInterceptor interceptor = getInterceptor(okHttpClientNoInter);
        if (interceptor != null) {
            interceptor.setSupportedHttps(false);
        }
        return okHttpClientNoInter;
    }

    public OkHttpClient newHttpV2() {
        if (okHttpClient == null) {
            okHttpClient = new V2(new Http()).create();
        }

        // Resets the switch to false on this client's own interceptor copy, which leaves the copy
        // inside okHttpsClient untouched.
        HttpsOrHttpInterceptor interceptor = getInterceptor(okHttpClient);
        if (interceptor != null) {
            interceptor.setSupportedHttps(false);
        }
        return okHttpClient;
    }

    public OkHttpClient newHttpsV2() {
        if (okHttpsClient == null) {
            okHttpsClient = new V2(new Https()).create();
        }

        // Sets true on every call, on the interceptor copy that belongs to this client alone.
        HttpsOrHttpInterceptor interceptor = getInterceptor(okHttpsClient);
        if (interceptor != null) {
            interceptor.setSupportedHttps(true);
        }
        return okHttpsClient;
    }

    /**
     * Returns the first matching application interceptor, or null when there is none; network
     * interceptors are not searched.
     */
    private HttpsOrHttpInterceptor getInterceptor(OkHttpClient client) {
        List<Interceptor> interceptors = client.interceptors();
        for (Interceptor interceptor : interceptors) {
            if (interceptor instanceof HttpsOrHttpInterceptor) {
                return (HttpsOrHttpInterceptor) interceptor;
            }
        }
        return null;
    }

    /**
     * create sets the shared options, then the subclass hook adds its own, and build runs last so
     * the hook's changes are included.
     */
    private abstract class Factory {
        protected abstract void buildOkHttpClient(OkHttpClient.Builder builder);

        public OkHttpClient create() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Timeouts are given in seconds, so a config connect timeout of 15 becomes a 15-second
            // limit.
            builder.connectTimeout(config.getConnectTimeout(), TimeUnit.SECONDS);
            builder.writeTimeout(config.getWriteTimeout(), TimeUnit.SECONDS);
            builder.readTimeout(config.getReadTimeout(), TimeUnit.SECONDS);
            builder.retryOnConnectionFailure(config.isRetryOnConnectionFailure());
            builder.followRedirects(config.isFollowRedirects());
            builder.followSslRedirects(config.isFollowSslRedirects());

            if (config.getCache() != null) {
                builder.cache(config.getCache());
            }

            buildOkHttpClient(builder);
            return builder.build();
        }
    }

    /**
     * Adds the app-level parts, then hands the same builder on to the wrapped Http or Https layer.
     */
    private abstract class VersionedFactory extends Factory {

        private final Factory baseFactory;
        protected final Context context;

        public VersionedFactory(Factory baseFactory) {
            this.baseFactory = baseFactory;
            // Reads the Application stored by init, so init must run before any V2 client is
            // built.
            context = application.getApplicationContext();
        }


        @Override
        protected void buildOkHttpClient(OkHttpClient.Builder builder) {
            // Added first, so it is the outermost application interceptor and logs each request
            // before the config's interceptors change it.
            if (isDebug) {
                HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        Log.d("apiinterceptor", message);
                    }

                });
                logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(logInterceptor);
            }
            if (config.isDisableProxy()) {
                builder.proxy(Proxy.NO_PROXY);
            }

            List<Interceptor> interceptors = config.getInterceptors();
            List<Interceptor> networkInterceptors = config.getNetworkInterceptors();
            if (interceptors != null && interceptors.size() > 0) {
                for (Interceptor interceptor : interceptors) {
                    // Each client gets its own https switch, which its getter sets.
                    builder.addInterceptor(interceptor instanceof HttpsOrHttpInterceptor ? new HttpsOrHttpInterceptor() : interceptor);
                }
            }

            if (networkInterceptors != null && networkInterceptors.size() > 0) {
                for (Interceptor interceptor : networkInterceptors) {
                    builder.addNetworkInterceptor(interceptor);
                }
            }

            // Runs after the V2 additions; for an Https base, this is the step that sets the SSL
            // socket factory.
            baseFactory.buildOkHttpClient(builder);
        }
    }

    private class Http extends Factory {

        private Http() {
        }

        @Override
        protected void buildOkHttpClient(OkHttpClient.Builder builder) {
        }

    }

    private class Https extends Factory {

        private Https() {
        }


        @Override
        protected void buildOkHttpClient(OkHttpClient.Builder builder) {
            // Both parts are needed; if either one is null, the builder keeps OkHttp's default TLS
            // setup.
            if (config.getX509TrustManager() != null && config.getSslSocketFactory() != null) {
                builder.sslSocketFactory(config.getSslSocketFactory(), config.getX509TrustManager());
            }
        }
    }

    /**
     * Adds nothing to VersionedFactory, because its override only calls the parent.
     */
    private class V2 extends VersionedFactory {

        public V2(Factory factory) {
            super(factory);
        }

        @Override
        protected void buildOkHttpClient(OkHttpClient.Builder builder) {
            super.buildOkHttpClient(builder);
        }
    }


}
