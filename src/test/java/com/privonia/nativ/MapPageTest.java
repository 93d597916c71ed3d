/*
 * Tests the native handlers that the map page's script reaches through the map bridge. MapActivity
 * is opened directly with a MapDTO, and send() calls the object the DMap web view exposes to
 * scripts, as the page would. Replies are read from the last script that web view evaluated, after
 * the main looper has been idled. Setup grants location, turns on location and GPS and enables
 * Bluetooth so the sensor checks pass; a test that needs Bluetooth off turns it off before opening
 * the map. Page messages meant for the engine are read from a separate XEngineActivity's page.
 */
package com.privonia.nativ;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

import a.a.a.a.a_2;
import sdk.internal.common.dialog.SensorSettingsDialog;
import mapsdk.deep.com.DMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The handlers the map page calls over the map bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XEngineApplication.class)
public class MapPageTest {

    private Context app;
    private LocationManager locationManager;
    private BluetoothAdapter bluetooth;
    /**
     * Counts sends within a test; each send gets the next id, so "page_1", "page_2" and so on.
     */
    private int callbackId;

    @Before
    public void setUp() {
        EnginePage.startEngine();
        app = XEngineApplication.getApplication();
        // Location permissions are granted up front so that neither startGeoLocation nor opening
        // the map stops at a permission request.
        shadowOf(XEngineApplication.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        bluetooth = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Bluetooth is on by default; bluetoothOffShowsTheSettingsDialogAndRefusesTheBeaconSearch
        // switches it off before opening the map.
        shadowOf(bluetooth).setEnabled(true);
    }

    private MapActivity openMap(int scene, HashMap<String, String> params) {
        MapDTO dto = new MapDTO();
        dto.type = 1;
        dto.scene = scene;
        dto.projectCode = "P200";
        // The share event name under which a page "startShare" message is passed to the engine
        // page, as checked in pageMessagesBroadcastOpenAnExternalMapAndClose.
        dto.click_share_event = "shop_share_event";
        dto.params = params;
        return Robolectric.buildActivity(MapActivity.class, new Intent(app, MapActivity.class).putExtra("mapDto", dto))
                .setup().get();
    }

    private static WebView webView(MapActivity map) {
        // DMap is returned as a WebView, so the shadow's javascript interfaces and evaluated
        // scripts can be read from it.
        DMap dMap = map.findViewById(module.map.R.id.webView);
        return dMap;
    }

    /** {@code _dmapNative.send(handler, data, callbackId)} as the page's script makes it; returns the last script evaluated. */
    private String send(MapActivity map, String handler, String data) {
        // Looks up the object the web view exposes to scripts under a_2.NATIVE_NAME, the same
        // entry point the map page's script calls.
        a_2.NativeEntry entry = (a_2.NativeEntry) shadowOf(webView(map)).getJavascriptInterface(a_2.NATIVE_NAME);
        entry.send(handler, data, "page_" + (++callbackId));
        return lastScript(map);
    }

    private static String lastScript(MapActivity map) {
        // Replies are evaluated through the main looper, so it is idled first; otherwise the
        // previous script would be read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView(map)).getLastEvaluatedJavascript();
    }

    /**
     * Lays out a manufacturer-data advertisement: the length byte 0x1A (26) counts the type byte,
     * 2 company-id bytes, 2 prefix bytes, 16 UUID bytes, 4 major/minor bytes and 1 final byte, so
     * indexes 0 to 26 are filled and 27 to 29 stay zero.
     */
    private static byte[] iBeaconRecord(int major, int minor) {
        byte[] record = new byte[30];
        int i = 0;
        record[i++] = 0x1A; // length of the manufacturer data: type, company id, 23 bytes
        record[i++] = (byte) 0xFF;
        record[i++] = 0x4C;
        record[i++] = 0x00;
        record[i++] = 0x02;
        record[i++] = 0x15;
        // Bytes 0xA0 to 0xAF give the UUID a0a1a2a3-a4a5-a6a7-a8a9-aaabacadaeaf that the beacon
        // test looks for.
        for (int b = 0; b < 16; b++) {
            record[i++] = (byte) (0xA0 + b);
        }
        // Major and minor are written high byte first; major 10 becomes 0x00 then 0x0A.
        record[i++] = (byte) (major >> 8);
        record[i++] = (byte) major;
        record[i++] = (byte) (minor >> 8);
        record[i++] = (byte) minor;
        record[i] = (byte) -59;
        return record;
    }

    @Test
    public void geolocationAndBeaconSearchReachThePage() {
        MapActivity map = openMap(3, new HashMap<>());

        // The handler takes no data, so null is sent, as the page would send it.
        assertTrue(send(map, "startGeoLocation", null).contains("Start Location Success!"));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        // The simulated GPS fix should come back to the page as an onGeoLocationUpdate carrying
        // 31.23 and 121.47.
        shadowOf(locationManager).simulateLocation(fix);
        String update = lastScript(map);
        assertTrue(update, update.contains("\"handlerName\":\"onGeoLocationUpdate\"") && update.contains("31.23") && update.contains("121.47"));
        assertTrue(send(map, "stopGeoLocation", null).contains("Stop Location Success!"));

        assertTrue(send(map, "startBeaconSearch", null).contains("Start Beacon Success!"));
        ShadowBluetoothLeScanner scanner = shadowOf(bluetooth.getBluetoothLeScanner());
        // The beacon search has registered exactly one scan callback, which the test invokes as if
        // the scanner had found a device.
        ScanCallback callback = scanner.getScanCallbacks().iterator().next();
        // The RSSI the test checks, -60, comes from the ScanResult, not from the last byte of the
        // record.
        callback.onScanResult(0, new ScanResult(bluetooth.getRemoteDevice("00:11:22:33:44:55"),
                ScanRecord.parseFromBytes(iBeaconRecord(10, 7)), -60, 0));
        // The beacon update reaches the page only after the main looper's clock moves on; one
        // second of simulated time is enough here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String beacons = lastScript(map);
        // The beacon list is a JSON string inside the page message, so its field names show up
        // with escaped quotes.
        assertTrue(beacons, beacons.contains("\"handlerName\":\"onBeaconUpdate\"")
                && beacons.contains("a0a1a2a3-a4a5-a6a7-a8a9-aaabacadaeaf") && beacons.contains("\\\"major\\\":10")
                && beacons.contains("\\\"rssi\\\":-60"));
        assertTrue(send(map, "stopBeaconSearch", null).contains("Stop Beacon Success!"));
        // Stopping the search unregisters the scan callback.
        assertTrue(scanner.getScanCallbacks().isEmpty());
    }

    @Test
    public void pageMessagesBroadcastOpenAnExternalMapAndClose() {
        // An engine page is open so that messages the map passes on to the engine can be read from
        // its last script.
        ActivityController<XEngineActivity> host = Robolectric.buildActivity(XEngineActivity.class).setup();
        EnginePage engine = new EnginePage(host.get().getWebView());
        HashMap<String, String> params = new HashMap<>();
        params.put("storeId", "S-42");
        MapActivity map = openMap(1, params);

        // With scene 1 and a storeId, mapConfigReady answers with a bindMessage that asks the page
        // to findStore S-42.
        String findStore = send(map, "mapConfigReady", null);
        assertTrue(findStore, findStore.contains("\"handlerName\":\"bindMessage\"") && findStore.contains("findStore")
                && findStore.contains("S-42"));

        // startShare is passed on to the engine page under the DTO's click_share_event, with the
        // goods id.
        send(map, "postMessage", "{\"type\":\"startShare\",\"value\":{\"goodsId\":\"g-1\"}}");
        String shared = engine.lastScript();
        assertTrue(shared, shared.contains("shop_share_event") && shared.contains("g-1"));
        // jumpToStore reaches the engine page as GMJMap_JumpToStoreEvent with the store id.
        send(map, "postMessage", "{\"type\":\"jumpToStore\",\"value\":{\"storeId\":\"S-42\"}}");
        String jumped = engine.lastScript();
        assertTrue(jumped, jumped.contains("GMJMap_JumpToStoreEvent") && jumped.contains("S-42"));

        String destination = "{\"type\":\"openLocation\",\"value\":{\"latitude\":39.9,\"longitude\":116.4}}";
        send(map, "postMessage", destination);
        // With none of the map apps installed, openLocation only shows this toast.
        assertEquals("暂不支持店外导航。请先安装高德地图、腾讯地图或百度地图APP。", ShadowToast.getTextOfLatestToast());
        for (String installed : new String[]{"com.tencent.map", "com.autonavi.minimap", "com.baidu.BaiduMap"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = installed;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        send(map, "postMessage", destination);
        // With the three apps installed, openLocation opens a dialog listing them; the looper is
        // idled so the RecyclerView creates its rows.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(module.map.R.id.mRecyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 2 is Tencent and row 1 Baidu in the order the dialog lists them.
        View tencent = list.getChildAt(2);
        assertEquals("腾讯地图", ((android.widget.TextView) tencent.findViewById(module.map.R.id.tvTitle)).getText().toString());
        tencent.performClick();
        Intent route = shadowOf(map).getNextStartedActivity();
        assertEquals("com.tencent.map", route.getPackage());
        // Tencent gets the destination as given, latitude then longitude.
        assertTrue(route.getDataString(), route.getDataString().contains("tocoord=39.9,116.4"));
        // Baidu gets the destination in its own coordinates, latitude first
        send(map, "postMessage", destination);
        list = ShadowDialog.getLatestDialog().findViewById(module.map.R.id.mRecyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(1).performClick();
        route = shadowOf(map).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", route.getPackage());
        // The converted values are matched only to the shown digits, so tiny floating-point
        // differences do not fail the test.
        assertTrue(route.getDataString(), route.getDataString().matches(".*destination=latlng:39\\.90634919982\\d*,116\\.40638029947\\d*\\|.*"));

        assertFalse(map.isFinishing());
        send(map, "postMessage", "{\"type\":\"shareRoomBack\",\"value\":\"\"}");
        // shareRoomBack closes the map page.
        assertTrue(map.isFinishing());
        host.destroy();
    }
    @Test
    public void bluetoothOffShowsTheSettingsDialogAndRefusesTheBeaconSearch() {
        // Bluetooth is turned off before the map opens, since opening is when the sensor check
        // shows its dialog.
        shadowOf(bluetooth).setEnabled(false);
        MapActivity map = openMap(3, new HashMap<>());

        SensorSettingsDialog settings = (SensorSettingsDialog) ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        // Only the beacon button is enabled, because location and GPS are on from setUp.
        assertTrue(settings.beaconButton.isEnabled());
        assertFalse(settings.gpsButton.isEnabled());
        assertFalse(settings.locationButton.isEnabled());
        settings.beaconButton.performClick();
        // The beacon button asks the system to turn Bluetooth on, as an activity started for a
        // result.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(map).getNextStartedActivityForResult().intent.getAction());

        // While Bluetooth is off, startBeaconSearch is refused with a message the page sees
        // ("蓝牙未打开").
        assertTrue(send(map, "startBeaconSearch", null).contains("蓝牙未打开"));
        shadowOf(bluetooth).setEnabled(true);
        // The check is made again on each call, so the same handler succeeds once Bluetooth is on.
        assertTrue(send(map, "startBeaconSearch", null).contains("Start Beacon Success!"));
    }
}
