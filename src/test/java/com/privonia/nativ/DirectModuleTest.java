/*
 * Checks direct.push and direct.back called from a page in the XEngineActivity built in setUp.
 * push calls the bridge, requires the code-0 callback and returns the intent of the next activity
 * started; the test builds some of those activities to see what they load. The route's scheme
 * chooses the target: microapp opens XEngineActivity with a HistoryModel, https opens
 * XEngineActivity loading the url, and gome opens WebViewActivity with an https url.
 */
package com.privonia.nativ;

import android.content.Intent;
import android.webkit.WebView;

import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.direct_gome.WebViewActivity;
import com.privonia.nativ.jsi.HistoryModel;
import com.privonia.nativ.jsi.view.XEngineActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page's direct.push and direct.back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XEngineApplication.class)
public class DirectModuleTest {

    /**
     * The first page; kept to check back leaves it open.
     */
    private ActivityController<XEngineActivity> controller;
    private EnginePage page;

    @Before
    public void setUp() {
        EnginePage.startEngine();
        controller = Robolectric.buildActivity(XEngineActivity.class).setup();
        page = new EnginePage(controller.get().getWebView());
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /**
     * route is a JSON object spliced in as the call's data.
     */
    private Intent push(String route) {
        page.call("com.privonia.jsi.direct.push", "{\"data\":" + route + ",\"callbackId\":\"cb_push\"}");
        assertTrue(page.lastScript(), page.lastScript().contains("window[\"cb_push\"]({\"code\":0})"));
        return shadowOf(XEngineApplication.getApplication()).getNextStartedActivity();
    }

    @Test
    public void pushOpensMicroAppHttpsAndGomePagesAndBackClosesTheTopPage() {
        // The query map is carried into HistoryModel.query; default true for hideNavbar, so
        // reading false means the extra was set false.
        Intent microApp = push("{\"scheme\":\"microapp\",\"host\":\"com.gm.microapp.mine\",\"pathname\":\"\",\"fragment\":\"/order\",\"query\":{\"id\":\"7\"}}");
        HistoryModel model = (HistoryModel) microApp.getSerializableExtra("historyModel");
        assertEquals(XEngineActivity.class.getName(), microApp.getComponent().getClassName());
        assertEquals("file:", model.protocol);
        assertEquals("com.gm.microapp.mine", model.host);
        assertEquals("/order", model.fragment);
        assertEquals("7", model.query.get("id"));
        assertFalse(microApp.getBooleanExtra("hideNavbar", true));

        // The string "true" in params becomes the boolean hideNavbar extra; the loaded url is
        // scheme, host and pathname joined.
        Intent https = push("{\"scheme\":\"https\",\"host\":\"shop.example\",\"pathname\":\"/goods\",\"fragment\":\"\",\"params\":{\"hideNavbar\":\"true\"}}");
        ActivityController<XEngineActivity> shown = Robolectric.buildActivity(XEngineActivity.class, https).setup();
        assertEquals("https://shop.example/goods", new EnginePage(shown.get().getWebView()).loadedUrl());
        assertTrue(https.getBooleanExtra("hideNavbar", false));

        Intent gome = push("{\"scheme\":\"gome\",\"host\":\"m.shop.example\",\"pathname\":\"/act\",\"fragment\":\"top\"}");
        assertEquals(WebViewActivity.class.getName(), gome.getComponent().getClassName());
        assertEquals("https://m.shop.example/act#top", gome.getStringExtra("url"));
        WebViewActivity gomePage = Robolectric.buildActivity(WebViewActivity.class, gome).setup().get();
        assertEquals("https://m.shop.example/act#top", shadowOf((WebView) gomePage.findViewById(nativ.direct.gome.R.id.webview)).getLastLoadedUrl());

        // back closes the page on top (the https one), not the one under it
        page.call("com.privonia.jsi.direct.back", "{\"data\":{\"scheme\":\"https\",\"fragment\":\"\"},\"callbackId\":\"cb_back\"}");
        // back is called through the first page yet finishes the https page on top of it.
        assertTrue(shown.get().isFinishing());
        assertFalse(controller.get().isFinishing());
        // tearDown only destroys the first controller, so this one is destroyed here.
        shown.destroy();
    }
}
