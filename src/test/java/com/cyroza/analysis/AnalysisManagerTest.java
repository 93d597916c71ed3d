/*
 * One Robolectric test initialises the analytics SDK, logs a user in through LoginAnalysisManager
 * and checks what reached the AnalyticsBackend of the shared local server. Events are sent
 * asynchronously after flush, so waitForEvent polls the backend. The last assertion compares list
 * positions to show that the sign-up event came before the login event.
 */
package com.cyroza.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.cyroza.analysis.login.LoginAnalysisManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import localserver.AnalyticsBackend;
import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalysisManagerTest {

    private static final String USER = "analysis-user-1";

    @Test
    public void trackedEventReachesTheAnalyticsServer() throws Exception {
        // a normal permission of the manifest, granted on install
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        AnalyticsBackend backend = LocalServer.shared().part(AnalyticsBackend.class);
        // The SDK is initialised with the first flag true and the rest false, before any event is
        // tracked.
        AnalysisManager.getInstance().initSensorsDataAPI(RuntimeEnvironment.getApplication(), true, false, false, false, false);
        // The login call takes an activity, and that activity's class name becomes the event's
        // $screen_name.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        LoginAnalysisManager.login(activity, USER, LoginAnalysisManager.NORMALTYPELOGIN);
        // Pushes queued events out now instead of waiting for the SDK's own schedule.
        SensorsDataAPI.sharedInstance().flush();

        JSONObject login = waitForEvent(backend, "Login", USER);
        JSONObject properties = login.getJSONObject("properties");
        // NORMALTYPELOGIN is reported as login_type 2.
        assertEquals("2", properties.getString("login_type"));
        assertEquals(Activity.class.getName(), properties.getString("$screen_name"));
        // the user id was bound before the event: the SDK reports the sign-up first
        List<JSONObject> events = backend.events();
        // Both indexOf calls search the same events() list, so they compare the two events'
        // positions in it.
        assertTrue(events.indexOf(waitForEvent(backend, "$SignUp", USER)) < events.indexOf(login));
    }

    private static JSONObject waitForEvent(AnalyticsBackend backend, String event, String distinctId) throws InterruptedException {
        // Polls every 100 ms for up to 10 s; the sleep is the loop's update step, so it runs after
        // each scan that finds nothing.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            for (JSONObject e : backend.events(event)) {
                if (distinctId.equals(e.getString("distinct_id"))) {
                    return e;
                }
            }
        }
        // The message includes every event received, so a missing one can be compared with what
        // did arrive.
        throw new AssertionError("no " + event + " of " + distinctId + " in " + backend.events());
    }
}
