/*
 * Checks the page's map.openMap call from the request to the loaded map page. The module prompts
 * when the location service is off and asks for the map permissions; the test answers that request
 * itself, because Robolectric does not. After a grant the page's callback gets resCode 0 and a
 * MapActivity starts with the page's parameters in a MapDTO. MapActivity's DMap web view loads the
 * map page from the local server, with the parameters as URL-encoded JSON in its appData query.
 * MapBackend records each load. After a refusal the page gets resCode -2 and no map opens.
 */
package com.privonia.nativ;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.jsi.view.XEngineActivity;
import com.privonia.nativ.map.MapActivity;
import com.privonia.nativ.map.MapDTO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import localserver.LocalServer;
import localserver.MapBackend;
import mapsdk.deep.com.DMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page's map.openMap opens the indoor map with the page's parameters. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XEngineApplication.class)
public class MapModuleTest {

    /**
     * The permissions in the order the module requests them; assertArrayEquals compares them
     * position by position.
     */
    private static final String[] MAP_PERMISSIONS = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private LocalServer server;

    @Before
    public void setUp() throws IOException {
        server = LocalServer.shared();
        EnginePage.startEngine();
    }

    @Test
    public void openMapPromptsChecksPermissionsAndLoadsTheMapPageWithTheParameters() throws Exception {
        // Turning the location service off is what makes openMap show its prompt before the
        // permission request.
        Settings.Secure.putInt(XEngineApplication.getApplication().getContentResolver(),
                Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        ActivityController<XEngineActivity> controller = Robolectric.buildActivity(XEngineActivity.class).setup();
        XEngineActivity host = controller.get();
        EnginePage page = new EnginePage(host.getWebView());

        // The page's params include deviceId, which the map page receives as otherUserId, and
        // emptyParkMode as a string that arrives there as the number 2.
        page.call("com.privonia.jsi.map.openMap", "{\"callbackId\":\"cb_map\",\"data\":{\"type\":1,\"url\":null,"
                + "\"title\":\"Floor plan\",\"scene\":3,\"projectCode\":\"P100\",\"params\":{\"thirdUserId\":\"u-7\","
                + "\"nickName\":\"Ann\",\"deviceId\":\"dev-9\",\"emptyParkMode\":\"2\"}}}");

        // location service off: the prompt; permissions missing: the request
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertArrayEquals(MAP_PERMISSIONS, shadowOf(host).getLastRequestedPermission().requestedPermissions);
        // A new int array is all zeros, which is PackageManager.PERMISSION_GRANTED for each of the
        // four permissions.
        int[] granted = new int[MAP_PERMISSIONS.length];
        // The grant is also recorded with the shadow application, so any later permission check
        // inside the module sees the permissions as held.
        shadowOf(XEngineApplication.getApplication()).grantPermissions(MAP_PERMISSIONS);
        // The test delivers the permission result itself, with the same permissions it expects the
        // module to have asked for.
        host.onRequestPermissionsResult(50, MAP_PERMISSIONS, granted);

        JSONObject answer = answerOf(page.lastScript());
        assertEquals(0, answer.getJSONObject("data").getIntValue("resCode"));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), started.getComponent().getClassName());
        // The DTO travels to MapActivity as the Serializable extra "mapDto".
        MapDTO dto = (MapDTO) started.getSerializableExtra("mapDto");
        assertEquals("P100", dto.projectCode);

        MapActivity map = Robolectric.buildActivity(MapActivity.class, started).setup().get();
        DMap dMap = map.findViewById(module.map.R.id.webView);
        String loaded = shadowOf((WebView) dMap).getLastLoadedUrl();
        // The expected start of the loaded URL is built from the local server's own address, so
        // the test does not depend on the port it got.
        String page0 = "http://" + server.address() + "/mapvendor/mb/prod/index.html?appData=";
        assertTrue(loaded, loaded.startsWith(page0));
        // Everything after "appData=" is decoded as UTF-8 and parsed as the JSON the map page
        // receives.
        JSONObject appData = JSON.parseObject(URLDecoder.decode(loaded.substring(page0.length()), "UTF-8"));
        assertEquals("P100", appData.getString("projectCode"));
        assertEquals("u-7", appData.getString("thirdUserId"));
        assertEquals("Ann", appData.getString("nickName"));
        assertEquals("dev-9", appData.getString("otherUserId"));
        assertEquals(2, appData.getIntValue("emptyParkMode"));

        // the local server serves the map page at that address
        HttpURLConnection connection = (HttpURLConnection) new URL(loaded).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("DMapJsBridge"));
        }
        controller.destroy();
        // The newest entry in MapBackend's load log is a JSON string whose projectCode is the one
        // the page passed.
        assertEquals("P100", JSON.parseObject(server.part(MapBackend.class).loads.get(server.part(MapBackend.class).loads.size() - 1)).getString("projectCode"));
    }

    @Test
    public void refusedPermissionsAnswerMinusTwoAndOpenNoMap() {
        // With the location service in high-accuracy mode the module should go straight to the
        // permission request, without a prompt.
        Settings.Secure.putInt(XEngineApplication.getApplication().getContentResolver(),
                Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        ActivityController<XEngineActivity> controller = Robolectric.buildActivity(XEngineActivity.class).setup();
        XEngineActivity host = controller.get();
        EnginePage page = new EnginePage(host.getWebView());

        page.call("com.privonia.jsi.map.openMap", "{\"callbackId\":\"cb_refused\",\"data\":{\"type\":0,\"url\":null,"
                + "\"scene\":1,\"projectCode\":\"A1\"}}");
        // location service on: no prompt before the permission request
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // -1 is PackageManager.PERMISSION_DENIED for each of the four permissions.
        host.onRequestPermissionsResult(50, MAP_PERMISSIONS, new int[]{-1, -1, -1, -1});

        // A refusal answers resCode -2 to the page's callback.
        assertEquals(-2, answerOf(page.lastScript()).getJSONObject("data").getIntValue("resCode"));
        // The permission request itself is recorded as a started activity with the
        // request-permissions action; since nothing is started after it, no MapActivity opened.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(host).getNextStartedActivity().getAction());
        assertNull(shadowOf(host).getNextStartedActivity());
        controller.destroy();
    }

    /** The JSON the page's callback got. */
    static JSONObject answerOf(String script) {
        // Cuts out the callback's JSON argument, from just after the first "](" to the last ");}"
        // in the evaluated script.
        return JSON.parseObject(script.substring(script.indexOf("](") + 2, script.lastIndexOf(");}")));
    }
}
