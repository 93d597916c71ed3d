/*
 * Checks the geo bridge module through an EnginePage opened in setUp and closed in tearDown.
 * locatable answers code 1 until the app holds fine location permission and location and GPS are
 * enabled, then 0. locate with no last known location answers only when the next location arrives;
 * with one set, it answers at once, giving latitude and longitude as strings.
 */
package com.privonia.nativ;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privonia.nativ.core.XEngineApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page's geo.locate and geo.locatable answer from the location service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XEngineApplication.class)
public class GeoModuleTest {

    private EnginePage page;

    @Before
    public void setUp() {
        EnginePage.startEngine();
        page = EnginePage.open();
    }

    /** The data the page's callback got. */
    private JSONObject answer(String method, String callbackId) {
        // Every call here sends empty data; the answer arrives in the callback script.
        page.call(method, "{\"data\":{},\"callbackId\":\"" + callbackId + "\"}");
        String script = page.lastScript();
        // Takes the text between the first "](" and the last ");}" of the script as the reply
        // JSON, so it depends on the callback script having that shape.
        String reply = script.substring(script.indexOf("](") + 2, script.lastIndexOf(");}"));
        return JSON.parseObject(reply).getJSONObject("data");
    }

    @After
    public void tearDown() {
        page.close();
    }

    @Test
    public void locateAndLocatableFollowPermissionAndFix() {
        // No permission granted yet, so locatable reports code 1.
        assertEquals(1, answer("com.privonia.jsi.geo.locatable", "cb_1").getIntValue("code"));

        // Permission, location and the GPS provider are all enabled before locatable is asked
        // again.
        shadowOf(XEngineApplication.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) XEngineApplication.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals(0, answer("com.privonia.jsi.geo.locatable", "cb_2").getIntValue("code"));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());

        // no fix yet: the page is answered with the next one
        page.call("com.privonia.jsi.geo.locate", "{\"data\":{},\"callbackId\":\"cb_next\"}");
        // No location known yet, so no callback is written; simulateLocation delivers one and the
        // pending callback gets latitude "39.9".
        assertFalse(page.lastScript().contains("cb_next"));
        shadowOf(manager).simulateLocation(fix);
        assertTrue(page.lastScript().contains("window[\"cb_next\"]({\"code\":0,\"data\":{\"latitude\":\"39.9\""));

        // With a last known location set, locate answers in the same call.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        JSONObject location = answer("com.privonia.jsi.geo.locate", "cb_3");
        assertEquals("39.9", location.getString("latitude"));
        assertEquals("116.4", location.getString("longitude"));
    }
}
