/*
 * Collects location-related signals on Android: the serving cell's ID, nearby Wi-Fi scan results,
 * the SSID and BSSID of the connected network, and the installed applications. The public methods
 * return a fallback (-1, "" or null) on a null context, on a failed permission check where one is
 * made, or on any exception, so callers must check those values instead of catching errors. The
 * two Wi-Fi list methods share one scheme: they read WifiManager's latest scan results, skip
 * entries with an empty SSID, and keep only the first entry for each SSID and capabilities pair.
 * No state is kept between calls.
 */
package com.cyroza.mobile.frame.gutils;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.cyroza.mobile.frame.gutils.bean.CommonInstalledAppInfo;
import com.cyroza.mobile.frame.gutils.bean.CommonWifiInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类说明: 定位信息收集
 */

public class WifiBaseStationUtils {
    /**
     * 获取基站小区ID
     */
    public static int getCarrierCellId(Context context) {
        // A null context gives -1, the same value returned when no ID can be read.
        if (null == context) {
            return -1;
        }
        int cid = -1;
        try {
            // Returns -1 only when both fine and coarse location are denied; either one being
            // granted is enough to query the cell.
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_DENIED
                    && ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_DENIED) {
                return cid;
            }
            TelephonyManager tm = (TelephonyManager) context.
                    getSystemService(Context.TELEPHONY_SERVICE);
            // A null location or any other CellLocation subclass matches neither branch, so cid
            // stays -1; GSM supplies the cell ID and CDMA the base station ID, both stored in the
            // same int.
            CellLocation cellLocation = tm.getCellLocation();
            if (cellLocation instanceof GsmCellLocation) {
                GsmCellLocation gcl = (GsmCellLocation) cellLocation;
                cid = gcl.getCid();
            } else if (cellLocation instanceof CdmaCellLocation) {
                CdmaCellLocation ccl = (CdmaCellLocation) cellLocation;
                cid = ccl.getBaseStationId();
            }
        } catch (Exception ignore) {

        }
        // Any exception, such as a failed permission check inside the telephony call or a null
        // TelephonyManager, falls through to here with cid unchanged.
        return cid;
    }

    /**
     * True if either location permission is granted; an exception during the check yields false,
     * and the boxed result is unboxed at the call sites.
     */
    private static Boolean hasLocationPermission(Context context){
        Boolean result = false;
        try{
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }catch (Exception e){
            result = false;
        }
        return result;
    }

    /**
     * 获取附近的wifi列表
     */
    public static List<ScanResult> getWifiList(Context context) {
        if (null == context) {
            return null;
        }
        List<ScanResult> scanResults = null;
        // Below Android M there are no runtime permissions, so results are read without a check;
        // from M on, at least one location permission is required, otherwise null is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            scanResults = scanWifiList(context);
        } else {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                scanResults = scanWifiList(context);
            }
        }
        return scanResults;
    }

    private static List<ScanResult> scanWifiList(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Reads the latest results WifiManager already holds; no new scan is started here.
            List<ScanResult> rawWifiList = wifiManager.getScanResults();
            List<ScanResult> list = new ArrayList<>();
            // A null or empty raw list falls through to return null rather than an empty list, as
            // does any exception.
            if (null != rawWifiList && rawWifiList.size() > 0) {
                HashMap<String, Integer> wifiMap = new HashMap<>();
                for (int i = 0; i < rawWifiList.size(); i++) {
                    ScanResult result = rawWifiList.get(i);
                    // Entries with an empty SSID are dropped; a null SSID would throw and make the
                    // whole method return null.
                    if (result.SSID.isEmpty()) {
                        continue;
                    }
                    // Deduplication is keyed on name plus security capabilities, so several access
                    // points of one network with identical capabilities collapse to the first
                    // seen, e.g. three "Home" entries all "[WPA2-PSK-CCMP]" keep just the first.
                    String key = result.SSID + " " + result.capabilities;
                    if (!wifiMap.containsKey(key)) {
                        wifiMap.put(key, i);
                        list.add(result);
                    }
                }
                return list;
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * 获取本机所连接的Wifi wifi_ssid
     */
    public static String getConnectedWifiMacAddressSSID(Context context) {
        if (null == context) {
            return "";
        }
        String result = "";
        try {
            // Missing permission returns the empty string, the same value used for Wi-Fi disabled,
            // no connection info, or an exception.
            if(!hasLocationPermission(context)){
                return result;
            }
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (null == wifiManager) {
                return result;
            }
            if(!wifiManager.isWifiEnabled()){
                return result;
            }

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (null != wifiInfo) {
                // The SSID may come wrapped in double quotes; every quote character is removed, so
                // "\"Office\"" becomes Office.
                result = wifiInfo.getSSID();
            }
            if (!TextUtils.isEmpty(result) && result.contains("\"")) {
                result = result.replaceAll("\"", "");
            }

        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 获取本机所连接的Wifi wifi_bssid
     */
    public static String getConnectedWifiMacAddressBSSID(Context context) {
        if (null == context) {
            return "";
        }
        String result = "";
        try {
            if(!hasLocationPermission(context)){
                return result;
            }
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (null == wifiManager) {
                return result;
            }
            if(!wifiManager.isWifiEnabled()){
                return result;
            }
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (null != wifiInfo) {
                // The BSSID is returned unaltered and can be null when not connected, so callers
                // may get null rather than "".
                result = wifiInfo.getBSSID();
            }
        } catch (Exception e) {

        }
        return result;
    }


    /**
     * 获取所有已安装App
     */
    public static List<ApplicationInfo> getInstalledAppList(Context context) {
        // No permission is checked here; a null context, a null PackageManager or an exception all
        // give null.
        List<ApplicationInfo> list = null;
        if (null == context) {
            return list;
        }

        PackageManager packageManager = null;
        try {
            packageManager = context.getPackageManager();
            if (null == packageManager) {
                return list;
            }
            // Flags 0 requests no extra metadata; the list includes system and user apps alike,
            // unlike getCommonInstalledAppList.
            list = packageManager.getInstalledApplications(0);

        } catch (Exception e) {

        }
        return list;
    }

    /**
     * 获取附近的wifi列表(自已定义wifi类, 最多20个)
     */
    public static List<CommonWifiInfo> getCommonWifiList(Context context) {
        if (null == context) {
            return null;
        }
        List<CommonWifiInfo> list = null;
        // Uses the same version-dependent permission gate as getWifiList.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            list = scanCommonWifiList(context);
        } else {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                list = scanCommonWifiList(context);
            }
        }
        return list;
    }

    private static List<CommonWifiInfo> scanCommonWifiList(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            List<ScanResult> rawWifiList = wifiManager.getScanResults();
            List<CommonWifiInfo> list = new ArrayList<>();
            if (null != rawWifiList && rawWifiList.size() > 0) {
                HashMap<String, Integer> wifiMap = new HashMap<>();
                // Only the first 20 raw results are examined, before filtering, so the output can
                // be shorter than 20 even when more distinct networks exist; e.g. 30 results with
                // 5 empty SSIDs among the first 20 yield at most 15.
                int size = rawWifiList.size();
                if (size > 20) {
                    size = 20;
                }
                for (int i = 0; i < size; i++) {
                    ScanResult result = rawWifiList.get(i);
                    if (result.SSID.isEmpty()) {
                        continue;
                    }
                    String key = result.SSID + " " + result.capabilities;
                    if (!wifiMap.containsKey(key)) {
                        wifiMap.put(key, i);
                        // Only SSID and BSSID are kept, and the BSSID is that of the first entry
                        // seen for each key.
                        list.add(new CommonWifiInfo(result.SSID, result.BSSID));
                    }
                }
                return list;
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * 获取所有已安装的用户App (自已定义App类)
     */
    public static List<CommonInstalledAppInfo> getCommonInstalledAppList(Context context) {
        if (null == context) {
            return null;
        }

        PackageManager packageManager = null;
        try {
            packageManager = context.getPackageManager();
            if (null == packageManager) {
                return null;
            }
            // A null or empty application list falls through to return null rather than an empty
            // list.
            List<ApplicationInfo> applicationInfoList = packageManager.getInstalledApplications(0);
            List<CommonInstalledAppInfo> list = new ArrayList<>();

            if (null != applicationInfoList && applicationInfoList.size() > 0) {
                for (ApplicationInfo info : applicationInfoList) {
                    if (null == info) {
                        continue;
                    }
                    // Null entries are skipped; the label is resolved through the PackageManager,
                    // and an exception there discards the whole result.
                    if (isUserApp(info)) {
                        list.add(new CommonInstalledAppInfo(info.loadLabel(packageManager).toString(), info.packageName));
                    }
                }
                return list;
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * 是否为系统App
     */
    private static boolean isSystemApp(ApplicationInfo info) {
        // Tests the FLAG_SYSTEM bit in the application's flags.
        return ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ? true : false;
    }

    /**
     * 是否为系统更新App
     */
    private static boolean isSystemUpdateApp(ApplicationInfo info) {
        // This flag marks a system app the user has updated; such apps are excluded from user apps
        // as well.
        return ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) ? true : false;
    }

    /**
     * 是否为用户App
     */
    private static boolean isUserApp(ApplicationInfo info) {
        // A user app has neither flag set; flags carrying only FLAG_SYSTEM, for example, give
        // false.
        return (!isSystemApp(info) && !isSystemUpdateApp(info)) ? true : false;
    }

}
