/*
 * Runs DeviceInfoTask twice against the shared local server and reads BaseBackend's record of each
 * request to check that the session cookie goes round through CookieInterceptor and
 * GlobalConfig.cookieMap. Two smaller tests call GHeaderInfo directly: one stores a Set-Cookie
 * value that itself holds equal signs, the other sets extra gParams and reads them back.
 */
package com.cyroza.ecmall.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyroza.ecmall.core.BaseHttp;
import com.cyroza.ecmall.core.app.AppConfig;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.task.DeviceInfoTask;
import com.cyroza.ecmall.core.task.response.DeviceInfoResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import localserver.BaseBackend;

/**
 * The Set-Cookie of a reply lands in GlobalConfig.cookieMap and goes out again with the
 * next request.
 */
@RunWith(RobolectricTestRunner.class)
public class CookieInterceptorTest {

    @Test
    public void cookieFromAReplyIsStoredAndSentWithTheNextRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseBackend backend = BaseHttp.start(app).part(BaseBackend.class);
        AppConfig.DEBUG = true;
        // Dropping any stored JSESSIONID makes the first request go out without a session, so the
        // backend reports that session as unknown.
        GlobalConfig.getInstance().cookieMap.remove("JSESSIONID");
        AtomicInteger posts = new AtomicInteger();
        // The server is shared between tests, so records are indexed from this count rather than
        // from zero.
        int before = backend.seen.size();

        for (int i = 0; i < 2; i++) {
            new DeviceInfoTask(app, false) {
                @Override
                public void onPost(boolean isSuccess, DeviceInfoResponse result, String message) {
                    posts.incrementAndGet();
                }
            }.exec();
            int expected = i + 1;
            // Each run waits for its own onPost before the next one starts, so the second request
            // is built after the first reply's cookie was stored; expected is copied into a final
            // local for the lambda.
            BaseHttp.await(() -> posts.get() == expected);
        }

        BaseBackend.Seen first = backend.seen.get(before), second = backend.seen.get(before + 1);
        assertFalse(first.knownSession);
        assertEquals(first.session, GlobalConfig.getInstance().cookieMap.get("JSESSIONID"));
        assertTrue(second.knownSession);
        assertTrue(second.cookie, second.cookie.contains("JSESSIONID=" + first.session));
    }

    @Test
    public void aCookieValueWithEqualSignsIsStoredWhole() {
        // The value contains '=' characters, so only the first '=' may separate name from value,
        // and the attributes after ';' must be left out.
        new GHeaderInfo(RuntimeEnvironment.getApplication()).storeCookies(List.of("TOKEN=dG9rZW4=; Path=/"));
        assertEquals("dG9rZW4=", GlobalConfig.getInstance().cookieMap.get("TOKEN"));
    }

    @Test
    public void gParamsSetLaterGoWithTheRequests() {
        GHeaderInfo info = new GHeaderInfo(RuntimeEnvironment.getApplication());
        HashMap<String, String> extra = new HashMap<>();
        extra.put("channel", "local");
        info.setGParams(extra);
        assertTrue(info.getGParams(), info.getGParams().contains("\"channel\":\"local\""));
    }
}
