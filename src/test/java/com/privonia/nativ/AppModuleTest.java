/*
 * Drives the app bridge module through an EnginePage while the test, registered on EventBus,
 * collects posted XEngineMessages. One test covers the version reply, the cache size before and
 * after cleanCache, and changeTab's message and callback, with setUp opening the page and tearDown
 * closing it and unregistering.
 */
package com.privonia.nativ;

import com.privonia.nativ.app.Nativeapp;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.jsi.utils.XEngineMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app module as the page reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XEngineApplication.class)
public class AppModuleTest {

    private final List<XEngineMessage> messages = new ArrayList<>();
    private EnginePage page;

    @Subscribe
    public void onMessage(XEngineMessage message) {
        messages.add(message);
    }

    @Before
    public void setUp() {
        EnginePage.startEngine();
        EventBus.getDefault().register(this);
        page = EnginePage.open();
    }

    @After
    public void tearDown() {
        page.close();
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void versionCacheAndTab() throws Exception {
        XEngineApplication app = (XEngineApplication) XEngineApplication.getApplication();
        // A synchronous bridge method: its JSON reply comes back from call itself rather than
        // through a callback script.
        assertEquals("{\"code\":0,\"data\":\"1.15.22(2022072911)\"}", page.call("com.privonia.jsi.app.getAppVersion", "{}"));

        // 2048 zero bytes in the cache dir: 2048 / 1024 gives 2, reported with two decimals as
        // "2.00KB".
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "page.cache"))) {
            out.write(new byte[2048]);
        }
        assertEquals("{\"code\":0,\"data\":\"2.00KB\"}", page.call("com.privonia.jsi.app.getCacheSize", "{}"));
        // cleanCache answers through the callback script; afterwards the size reads "0B", with no
        // decimals for zero.
        page.call("com.privonia.jsi.app.cleanCache", "{\"data\":{},\"callbackId\":\"cb_clean\"}");
        assertTrue(page.lastScript(), page.lastScript().contains("window[\"cb_clean\"]({\"code\":0,\"data\":{\"status\":0}})"));
        assertEquals("{\"code\":0,\"data\":\"0B\"}", page.call("com.privonia.jsi.app.getCacheSize", "{}"));

        // Tab 2 posts one MESSAGE_CHANGE_TAB message whose text is "2"; a count of exactly one
        // shows nothing else was posted during the test.
        page.call("com.privonia.jsi.app.changeTab", "{\"data\":{\"tab\":2},\"callbackId\":\"cb_tab\"}");
        assertEquals(1, messages.size());
        assertEquals(Nativeapp.MESSAGE_CHANGE_TAB, messages.get(0).getType());
        assertEquals("2", messages.get(0).getMsg());
        assertTrue(page.lastScript(), page.lastScript().contains("window[\"cb_tab\"]({\"code\":0,\"data\":{\"status\":0}})"));
    }
}
