/*
 * Checks two pieces GAPIService builds on: that a client from newHttpV2 still reaches a plain-http
 * local route after the same factory, configured with HttpsOrHttpInterceptor, has also built its
 * https client, and that GsonFactory's Gson writes a Money of 0.5 as "0.5".
 */
package com.mx.ixtero;

import static org.junit.Assert.assertEquals;

import com.cyroza.ecmall.frame.http.internal.config.HttpManagerConfig;
import com.cyroza.mobile.core.http.interceptor.HttpsOrHttpInterceptor;
import com.mx.obverel.json.GsonFactory;
import com.mx.obverel.json.Money;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import localserver.LocalServer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The clients and the JSON that GAPIService builds its services with. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpClientFactoryTest {

    @Test
    public void theHttpClientStaysOnHttpWhenTheHttpsClientIsAlsoTaken() throws Exception {
        // Every request to /ping gets a 200 "pong" reply.
        LocalServer.shared().route("/ping", request -> new LocalServer.Reply(200, "text/plain", "pong".getBytes(StandardCharsets.UTF_8)));
        OkHttpClientFactory factory = new OkHttpClientFactory();
        factory.init(RuntimeEnvironment.getApplication(),
                HttpManagerConfig.newBuilder().addInterceptor(new HttpsOrHttpInterceptor()).build(), false);
        OkHttpClient http = factory.newHttpV2();
        // Built only for its effect on the factory; the returned client is not used.
        factory.newHttpsV2();
        Request ping = new Request.Builder().url("http://" + LocalServer.shared().address() + "/ping").build();
        // execute runs synchronously; a "pong" body shows the request went over http to the local
        // server.
        try (Response response = http.newCall(ping).execute()) {
            assertEquals("pong", response.body().string());
        }
    }

    @Test
    public void anAmountBelowOneKeepsItsValue() {
        // The exact JSON text is compared, so both the leading zero and the fraction must survive.
        assertEquals("0.5", GsonFactory.newGson().toJson(new Money(0.5)));
    }
}
