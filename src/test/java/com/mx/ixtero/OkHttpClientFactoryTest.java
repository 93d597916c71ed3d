package com.mx.ixtero;

import static org.junit.Assert.assertEquals;

import com.cyroza.ecmall.frame.http.internal.config.HttpManagerConfig;
import com.cyroza.mobile.core.http.interceptor.HttpsOrHttpInterceptor;
import com.mx.obverel.json.GsonFactory;
import com.mx.obverel.json.Money;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The clients and the JSON that GAPIService builds its services with. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpClientFactoryTest {

    @Test
    public void theHttpClientStaysOnHttpWhenTheHttpsClientIsAlsoTaken() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ping", exchange -> {
            byte[] body = "pong".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            OkHttpClientFactory factory = new OkHttpClientFactory();
            factory.init(RuntimeEnvironment.getApplication(),
                    HttpManagerConfig.newBuilder().addInterceptor(new HttpsOrHttpInterceptor()).build(), false);
            OkHttpClient http = factory.newHttpV2();
            factory.newHttpsV2();
            Request ping = new Request.Builder().url("http://" + InetAddress.getLoopbackAddress().getHostAddress()
                    + ":" + server.getAddress().getPort() + "/ping").build();
            try (Response response = http.newCall(ping).execute()) {
                assertEquals("pong", response.body().string());
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void anAmountBelowOneKeepsItsValue() {
        assertEquals("0.5", GsonFactory.newGson().toJson(new Money(0.5)));
    }
}
