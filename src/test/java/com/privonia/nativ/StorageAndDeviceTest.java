/*
 * Checks the page's storage modules against the native store, the device and environment answers,
 * and how the bridge answers bad input. Each call goes through the page's bridge and returns a
 * JSON string. Asynchronous calls answer through a script that calls the page's window callback,
 * and the test reads that script from the page's last one.
 */
package com.privonia.nativ;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.store.StoreUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The secret and storage modules, device and enviroment, and the bridge's error path. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XEngineApplication.class)
public class StorageAndDeviceTest {

    private EnginePage page;

    @Before
    public void setUp() {
        // The engine must be started before a page is opened on it. The page is closed after each
        // test.
        EnginePage.startEngine();
        page = EnginePage.open();
    }

    @After
    public void tearDown() {
        page.close();
    }

    @Test
    public void secretAndStorageModulesKeepWhatIsStored() {
        StoreUtils.put("secret_key_token", "token-42");
        // A value stored natively comes back from secret.get synchronously, wrapped as code 0 plus
        // data.
        assertEquals("{\"code\":0,\"data\":\"token-42\"}", page.call("com.privonia.jsi.secret.get", "{\"data\":\"secret_key_token\"}"));

        // globalstorage writes the native store itself: native code reads what the page set
        page.call("com.privonia.jsi.globalstorage.set", "{\"data\":{\"key\":\"gpushThirdToken\",\"val\":\"push-1\"}}");
        assertEquals("push-1", StoreUtils.get("gpushThirdToken", null));
        assertEquals("{\"code\":0,\"data\":\"push-1\"}", page.call("com.privonia.jsi.globalstorage.get", "{\"data\":\"gpushThirdToken\"}"));
        page.call("com.privonia.jsi.globalstorage.del", "{\"data\":\"gpushThirdToken\"}");
        // After del, the answer keeps code 0 and drops the data field entirely.
        assertEquals("{\"code\":0}", page.call("com.privonia.jsi.globalstorage.get", "{\"data\":\"gpushThirdToken\"}"));

        // localstorage keeps the page's keys apart from the native ones
        page.call("com.privonia.jsi.localstorage.set", "{\"data\":{\"key\":\"secret_key_token\",\"val\":\"page\"}}");
        // The native value under the same key is untouched, while localstorage returns the page's
        // own value.
        assertEquals("token-42", StoreUtils.get("secret_key_token", null));
        assertEquals("{\"code\":0,\"data\":\"page\"}", page.call("com.privonia.jsi.localstorage.get", "{\"data\":\"secret_key_token\"}"));

        page.call("com.privonia.jsi.vuex.set", "{\"data\":{\"key\":\"cart\",\"val\":\"3\"}}");
        assertEquals("{\"code\":0,\"data\":\"3\"}", page.call("com.privonia.jsi.vuex.get", "{\"data\":\"cart\"}"));
    }

    @Test
    public void deviceAndEnviromentAnswerFromTheDevice() {
        // With a callbackId, the answer is not returned. It arrives as a script calling
        // window["cb_device"].
        page.call("com.privonia.jsi.device.getDeviceInfo", "{\"data\":{},\"callbackId\":\"cb_device\"}");
        String answer = page.lastScript();
        assertTrue(answer, answer.contains("window[\"cb_device\"]"));
        assertTrue(answer, answer.contains("\"type\":\"Android\""));
        assertTrue(answer, answer.contains("\"systemVersion\":\"" + android.os.Build.VERSION.RELEASE + "\""));

        String screen = page.call("com.privonia.jsi.device.getScreenHeight", "{\"data\":{}}");
        // Screen height in dp is heightPixels divided by density, rounded; for example 1920 px at
        // density 3.0 gives 640. The answer carries it as a string.
        int dp = Math.round(XEngineApplication.getApplication().getResources().getDisplayMetrics().heightPixels
                / XEngineApplication.getApplication().getResources().getDisplayMetrics().density);
        assertEquals("{\"code\":0,\"data\":\"" + dp + "\"}", screen);

        JSONObject hybrid = JSON.parseObject(page.call("com.privonia.jsi.enviroment.isHybird", "{\"data\":{}}")).getJSONObject("data");
        assertEquals(0, hybrid.getIntValue("code"));
        assertEquals("com.galrodor.app.c", hybrid.getString("msg"));
    }

    @Test
    public void badJsonAndUnknownCallsAnswerAnError() {
        // Truncated JSON fails to parse and answers code -1.
        assertTrue(page.call("com.privonia.jsi.secret.get", "{\"data\":").startsWith("{\"code\":-1,"));
        assertTrue(page.call("com.privonia.jsi.secret.nothing", "{\"data\":\"x\"}").startsWith("{\"code\":-1,\"data\":\"no method"));
        assertTrue(page.call("com.privonia.jsi.nothing.get", "{}").startsWith("{\"code\":-1,\"data\":\"no module"));
        // an asynchronous call whose argument lacks a required field answers the page's callback with the error
        page.call("com.privonia.jsi.ad.setMall", "{\"data\":{\"mallCode\":\"M1\"},\"callbackId\":\"cb_mall\"}");
        // For an asynchronous call, the missing-field error is sent to the named callback with
        // code -1, not returned.
        assertTrue(page.lastScript(), page.lastScript().contains("window[\"cb_mall\"]({\"code\":-1,"));
    }
}
