/*
 * Tests the Route plugin's open, openBrowser and close actions through WapPage.exec, checking the
 * answer script, the started Intent and the activity result. A missing or empty URL is answered
 * with WapPage.error and starts nothing.
 */
package com.cyroza.mcp.wap.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyroza.mcp.wap.WapPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Route open, openBrowser, close with result data.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {

    @Test
    public void opensBrowserAndClosesWithResultData() {
        WapPage page = WapPage.open();

        // For a URL, open answers opened Y; only that answer is checked.
        assertEquals(WapPage.success("{\"opened\":\"Y\"}"), page.exec("Route", "open", "[\"http://127.0.0.1/next.html\"]"));

        assertEquals(WapPage.success("{\"opened\":\"Y\"}"), page.exec("Route", "openBrowser", "[\"http://127.0.0.1/help.html\"]"));
        // openBrowser hands the URL outside the app as an ACTION_VIEW Intent in the BROWSABLE
        // category.
        Intent browser = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("http://127.0.0.1/help.html", browser.getDataString());

        // The argument is a JSON string that holds JSON. close finishes the activity with result
        // code 6180 and puts that string, unparsed, in resultData.
        assertEquals(WapPage.success("{\"closed\":\"Y\"}"), page.exec("Route", "close", "[\"{\\\"agreed\\\":true}\"]"));
        ShadowActivity activity = shadowOf(page.activity);
        assertTrue(page.activity.isFinishing());
        assertEquals(6180, activity.getResultCode());
        assertEquals("{\"agreed\":true}", activity.getResultIntent().getStringExtra("resultData"));
    }

    @Test
    public void emptyUrlIsRefusedAndCloseWithoutDataSetsNoResult() {
        WapPage page = WapPage.open();

        assertEquals(WapPage.error("{\"opened\":\"N\"}"), page.exec("Route", "openBrowser", "[\"\"]"));
        // An empty args array counts as no URL, just like an empty string.
        assertEquals(WapPage.error("{\"opened\":\"N\"}"), page.exec("Route", "open", "[]"));
        assertNull(shadowOf(page.activity).getNextStartedActivity());

        assertEquals(WapPage.success("{\"closed\":\"Y\"}"), page.exec("Route", "close", "[]"));
        assertTrue(page.activity.isFinishing());
        // With no data, no result is set, so the activity keeps the default RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page.activity).getResultCode());
    }
}
