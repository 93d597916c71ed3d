/*
 * Tests the Device plugin through WapPage.exec, comparing each answer script with WapPage.success.
 * It checks the side effects on the clipboard, the started activities and the permission screen.
 * Authorization names are matched ignoring case and surrounding spaces, and unknown names answer
 * failed or authorizedFailed. The contact request shows the missing-permission path: it goes
 * through GomePermissionActivity, and a denial there leads to the app's settings page.
 */
package com.cyroza.mcp.wap.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.cyroza.ecmall.gpermission.GomePermissionActivity;
import com.cyroza.ecmall.gpermission.GomePermissionManager;
import com.cyroza.ecmall.gpermission.R;
import com.cyroza.mcp.wap.WapPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Device copyToClipboard, getAuthorizationStatus/requestAuthorization, getInfo, call.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    @Test
    public void copiesReportsAuthorizationGivesInfoAndDials() throws Exception {
        WapPage page = WapPage.open();
        // ANDROID_ID is set to a fixed value so that getInfo's uuid can be compared exactly.
        Settings.Secure.putString(page.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");

        assertEquals(WapPage.success("{\"status\":\"0\"}"), page.exec("Device", "copyToClipboard", "[\"AB-1234\"]"));
        ClipboardManager clipboard = (ClipboardManager) page.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must be the first item of the primary clip.
        assertEquals("AB-1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Camera is not granted yet, so the answer is unAuthorized; "Camera" and "camera" name the
        // same thing.
        assertEquals(WapPage.success("{\"status\":\"unAuthorized\"}"),
                page.exec("Device", "getAuthorizationStatus", "[{\"name\":\"Camera\"}]"));
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(WapPage.success("{\"status\":\"authorized\"}"),
                page.exec("Device", "getAuthorizationStatus", "[{\"name\":\"camera\"}]"));
        // Once the permission is held, requestAuthorization answers authorizedSuc.
        assertEquals(WapPage.success("{\"status\":\"authorizedSuc\"}"),
                page.exec("Device", "requestAuthorization", "[{\"name\":\"camera\"}]"));

        String info = page.exec("Device", "getInfo", "[]");
        // The device JSON is cut from between the first [ and the last ] of the answer script,
        // which is the argument list of callbackFromNative.
        JSONObject device = new JSONObject(info.substring(info.indexOf('[') + 1, info.lastIndexOf(']')));
        assertEquals("9774d56d682e549c", device.getString("uuid"));
        assertEquals("Android", device.getString("platform"));
        // Only the width-x-height form is checked, because the size depends on the runtime's
        // display.
        assertTrue(device.getString("screen").matches("\\d+x\\d+"));

        // A bare JSON number is accepted as the phone number. ACTION_DIAL only opens the dialer
        // with the number filled in.
        assertEquals(WapPage.success("{\"result\":\"0\"}"), page.exec("Device", "call", "[13800000000]"));
        Intent dial = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000000", dial.getDataString());
        // the number as the page gives it, leading zero kept
        page.exec("Device", "call", "[\"01088886666\"]");
        assertEquals("tel:01088886666", shadowOf(page.activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void unknownNamesFailAndNotificationsGoToSettings() {
        WapPage page = WapPage.open();

        // bluetooth is not a known name, so getAuthorizationStatus answers failed and
        // requestAuthorization answers authorizedFailed.
        assertEquals(WapPage.success("{\"status\":\"failed\"}"), page.exec("Device", "getAuthorizationStatus", "[{\"name\":\"bluetooth\"}]"));
        assertEquals(WapPage.success("{\"status\":\"authorizedFailed\"}"), page.exec("Device", "requestAuthorization", "[{\"name\":\"bluetooth\"}]"));
        // The surrounding spaces and the capital letter are ignored, just as case is.
        assertEquals(WapPage.success("{\"status\":\"authorized\"}"), page.exec("Device", "getAuthorizationStatus", "[{\"name\":\" Notification \"}]"));

        // For notifications, the plugin answers goSetting and opens the app's notification
        // settings, with its own package as the extra.
        assertEquals(WapPage.success("{\"status\":\"goSetting\"}"), page.exec("Device", "requestAuthorization", "[{\"name\":\"notification\"}]"));
        Intent settings = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(page.activity.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void permissionDeniedForGoodLeadsToTheSettings() {
        WapPage page = WapPage.open();

        page.exec("Device", "requestAuthorization", "[{\"name\":\"contact\"}]");
        Intent request = shadowOf(page.activity).getNextStartedActivity();
        // The permission screen is built from the Intent the plugin started, so it receives the
        // requested permission.
        GomePermissionActivity permissionScreen = Robolectric.buildActivity(GomePermissionActivity.class, request).setup().get();
        // OK on the screen's explanation dialog makes it request READ_CONTACTS, the permission
        // behind the name contact.
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(permissionScreen).getLastRequestedPermission().requestedPermissions[0]);

        // The denial is fed back under the screen's request code. OK on its follow-up dialog then
        // opens the application details settings, and the page receives goSetting.
        permissionScreen.onRequestPermissionsResult(GomePermissionManager.RXREQUESTCODE,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        WapPage.idle();

        assertEquals(WapPage.success("{\"status\":\"goSetting\"}"), page.lastScript());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(permissionScreen).getNextStartedActivity().getAction());
    }
}
