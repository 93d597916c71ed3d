/*
 * Checks the traffic from native code to the engine page and back. Native events and handler calls
 * show up as calls to window._handleMessageFromNative in the last script the page evaluated, and
 * messageToPage parses the message out of that call. A broadcast carries the event type and
 * payload in a JSON array string. A callHandler message carries a callbackId; when the page
 * answers with _xengine.returnValue under that id, the native callback gets the page's value once.
 */
package com.privonia.nativ;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privonia.nativ.broadcast.IBroadcast;
import com.privonia.nativ.broadcast.NativeBroadcast;
import com.privonia.nativ.core.NativeContext;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.jsi.view.XEngineActivity;
import com.privonia.nativ.jsi.webview.XEngineWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Native events and handler calls reach the page; the page's return value comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XEngineApplication.class)
public class NativeToPageTest {

    private ActivityController<XEngineActivity> controller;
    private XEngineWebView webView;
    private EnginePage page;

    @Before
    public void setUp() {
        EnginePage.startEngine();
        // Each test gets a fresh engine activity; tearDown destroys it.
        controller = Robolectric.buildActivity(XEngineActivity.class).setup();
        webView = controller.get().getWebView();
        page = new EnginePage(webView);
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /** The message the page's _handleMessageFromNative was given. */
    private JSONObject messageToPage() {
        String script = page.lastScript();
        String prefix = "window._handleMessageFromNative(";
        assertTrue(script, script.contains(prefix));
        // Parses from the last "_handleMessageFromNative(" to the end, less one character, the
        // closing parenthesis of the call.
        return JSON.parseObject(script.substring(script.lastIndexOf(prefix) + prefix.length(), script.length() - 1));
    }

    @Test
    public void broadcastAndCallHandlerReachThePageAndItsAnswerComesBack() {
        ((NativeBroadcast) NativeContext.sharedInstance().getModuleByProtocol(IBroadcast.class)).broadcast("GMJLogin_Event", "success");
        JSONObject event = messageToPage();
        assertEquals(NativeBroadcast.HANDLER, event.getString("method"));
        // The message data is itself a JSON string holding an array, whose first element has the
        // event type and payload.
        JSONObject payload = JSON.parseArray(event.getString("data")).getJSONObject(0);
        assertEquals("GMJLogin_Event", payload.getString("type"));
        assertEquals("success", payload.getString("payload"));

        List<Object> returned = new ArrayList<>();
        // The native side waits for the page's answer; returned::add collects each value the page
        // returns.
        webView.callHandler("com.privonia.jsi.engine.lifecycle.notify", new Object[]{"onNativeShow"}, returned::add);
        JSONObject call = messageToPage();
        assertEquals("com.privonia.jsi.engine.lifecycle.notify", call.getString("method"));
        assertEquals("[\"onNativeShow\"]", call.getString("data"));
        // The page's answer uses the callbackId from the message as its id, and complete true ends
        // the call, so the callback runs exactly once.
        page.call("_xengine.returnValue", "{\"data\":{\"id\":" + call.getIntValue("callbackId") + ",\"data\":\"shown\",\"complete\":true}}");
        assertEquals(1, returned.size());
        assertEquals("shown", returned.get(0));
    }
}
