/*
 * Lazily created singleton holding a base OkHttpClient from which per-request clients are derived.
 * getOkHttpClientBuilder copies the base client's settings through newBuilder and sets 60-second
 * connect, write and read timeouts. getHttpsClient also installs a TlsSocketFactory backed by the
 * platform's default X509 trust manager. Each call to getHttpClient or getHttpsClient builds a new
 * client object.
 */
package com.brividex.gcoin.sdk.util.network2.core;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class OkHttpRequest {

    private OkHttpClient client;
    private OkHttpClient.Builder clientBuilder;

    private static OkHttpRequest instance;

    public static OkHttpRequest getInstance() {
        if (instance == null) {
            instance = new OkHttpRequest();
        }
        return instance;
    }


    private OkHttpRequest() {
        init();
    }

    public synchronized void init() {
        // Creates the base client only once, and later calls leave it and clientBuilder unchanged.
        if (client == null) {
            clientBuilder = new OkHttpClient.Builder();
            client = clientBuilder.build();
        }
    }

    public OkHttpClient getHttpsClient() {
        return https(getOkHttpClientBuilder());
    }

    public OkHttpClient getHttpClient() {
        return getOkHttpClientBuilder().build();
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public OkHttpClient.Builder getOkHttpClientBuilder() {
        // newBuilder keeps the base client's connection pool and dispatcher. Each timeout is 60000
        // ms, which is 60 s.
        return client.newBuilder()
                .connectTimeout(60000L, TimeUnit.MILLISECONDS)
                .writeTimeout(60000L, TimeUnit.MILLISECONDS)
                .readTimeout(60000L, TimeUnit.MILLISECONDS);
    }

    public OkHttpClient https(OkHttpClient.Builder builder) {

        // If building the TLS factory throws, the builder keeps its default socket factory and is
        // still built.
        try {
            X509TrustManager trustManager = defaultTrustManager();
            TlsSocketFactory sslSocketFactory = new TlsSocketFactory(new KeyManager[0], new TrustManager[]{trustManager}, new SecureRandom());
            builder.sslSocketFactory(sslSocketFactory, trustManager);
        } catch (Exception ex) {
        }

        return builder.build();
    }

    public OkHttpClient https(InputStream inputStream) {
        return clientBuilder.build();
    }

    // The platform trust store, so that server certificates are verified
    private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The first X509TrustManager the factory returns is used.
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new IllegalStateException("No X509TrustManager available");
    }
}
