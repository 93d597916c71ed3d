/*
 * Exposes device data and a few system actions to the web page as a Cordova plugin. execute
 * dispatches on the action name: it copies text to the clipboard, reports or requests a permission
 * or notification access, gathers device details into one JSON object, or opens the dialer.
 * initialize reads the ANDROID_ID once into the static uuid field, and getInfo later reads that
 * field, so initialize must run before execute. The private getters catch their own exceptions and
 * fall back to an empty string, zero or a fixed address, so getInfo still answers when one source
 * fails.
 */
package com.cyroza.mcp.wap.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cyroza.ecmall.gpermission.GomePermission;
import com.cyroza.ecmall.gpermission.GomePermissionListener;
import com.cyroza.ecmall.gpermission.GomePermissionSettingListener;
import com.cyroza.mcp.wap.util.GWapJsonUtils;
import com.cyroza.mcp.wap.util.GWapUtils;
import com.cyroza.mcp.wap.util.NotificationUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名      称 ：Device
 * 描      述 ：此插件为获取相关系统的版本信息
 */
public class Device extends CordovaPlugin {
    public static final String TAG = "Device";

    public static String platform;

    /**
     * The device's Universally Unique Identifier (UUID).
     */
    public static String uuid;

    /**
     * The first two are the platform names getPlatform can return; the third is compared,
     * case-sensitively, with Build.MANUFACTURER.
     */
    private static final String ANDROID_PLATFORM = "Android";
    private static final String AMAZON_PLATFORM = "amazon-fireos";
    private static final String AMAZON_DEVICE = "Amazon";

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // Kept in a static field, so the value is shared by every instance and is overwritten on
        // each later initialize.
        uuid = getUuid();
    }

    /**
     * Executes the request.
     *
     * @param action          The action to execute.
     * @param args            The exec() arguments.
     * @param callbackContext The callback context used when calling back into JavaScript.
     * @return Whether the action was valid.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        // optString gives an empty string when the argument is missing, and the reply is always
        // status "0"; the copy's outcome is not checked.
        if ("copyToClipboard".equals(action)) {
            String placeText = args.optString(0);
            GWapUtils.copyStringToClipboard(cordova.getActivity(), placeText);
            callbackContext.successJsonString(GWapJsonUtils
                    .stringToJson("status", "0"));
            return true;
        }
        if ("getAuthorizationStatus".equals(action)) {
            JSONObject json = args.optJSONObject(0);
            // The name is lowercased before matching, so "Notification" and "notification" both
            // take the notification branch.
            String objectName = GWapUtils.stringToLower(json
                    .optString("name"));
            boolean isNotification = "notification".equals(objectName);
            if (isNotification) {
                // Notification access is not a runtime permission, so it is checked through
                // NotificationUtils rather than the permission helper.
                boolean isEnabled = NotificationUtils
                        .isNotificationEnabled(cordova.getActivity());
                callbackContext.successJsonString(GWapJsonUtils.stringToJson("status", isEnabled ? "authorized" : "unAuthorized"));
            } else {
                // Maps the lowercased name to a permission string; an empty result means the name
                // is not recognised, and the reply is status "failed".
                String permission = GWapUtils.getPermissionItem(objectName);
                if (TextUtils.isEmpty(permission)) {
                    callbackContext
                            .successJsonString(GWapJsonUtils
                                    .stringToJson("status", "failed"));
                } else {
                    // The call returns a collection of permissions; this permission counts as
                    // unAuthorized when that collection contains it, and as authorized otherwise.
                    boolean denied = GomePermission
                            .requestPermission(cordova.getActivity(),
                                    new String[]{permission})
                            .contains(permission);
                    callbackContext.successJsonString(GWapJsonUtils.stringToJson("status", denied ? "unAuthorized" : "authorized"));
                }
            }
            return true;
        }

        if ("requestAuthorization".equals(action)) {
            JSONObject json = args.optJSONObject(0);
            String objectName = GWapUtils.stringToLower(json
                    .optString("name"));
            boolean isNotification = "notification".equals(objectName);
            if (isNotification) {

                // Opens the notification settings and replies "goSetting" at once; the user's
                // choice there is not reported back.
                NotificationUtils.goToNotificationSettings(cordova.getActivity());
                callbackContext.successJsonString(GWapJsonUtils
                        .stringToJson("status", "goSetting"));
            } else {
                final String permission = GWapUtils.getPermissionItem(objectName);
                if (TextUtils.isEmpty(permission)) {
                    callbackContext
                            .successJsonString(GWapJsonUtils
                                    .stringToJson("status", "authorizedFailed"));
                } else {

                    // No reply is sent here; it comes later from one of two listeners. The grant
                    // listener reports the outcome, and the settings listener reports "goSetting".
                    checkPermissions(
                            new GomePermissionListener() {
                @Override
                public void onGomePermission(String[] permissions,
                                                                 int[] grantResults) {
                    // Only the first result is read, which matches the single permission passed
                    // in; granted gives "authorizedSuc" and anything else gives
                    // "authorizedFailed".
                    boolean success = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                                    callbackContext
                                            .successJsonString(GWapJsonUtils
                                                    .stringToJson("status", success ? "authorizedSuc" : "authorizedFailed"));
                }
            }, new GomePermissionSettingListener() {
                @Override
                public void onGomePermissionSetting() {
                    callbackContext
                            .successJsonString(GWapJsonUtils
                                    .stringToJson("status", "goSetting"));
                }

            }, true,
                            true, true,
                            permission);
                }

            }
            return true;
        }
        else if (action.equals("getInfo")) {
            JSONObject info = new JSONObject();
            try {
                // Reads the static value cached in initialize rather than looking it up again.
                info.put("uuid", this.uuid);
                info.put("version", this.getOSVersion());
                info.put("platform", this.getPlatform());
                info.put("model", this.getModel());
                info.put("manufacturer", this.getManufacturer());
                info.put("mac", getMacFromHardware());
                info.put("imei", getIMEI(cordova.getActivity()));
                info.put("screen", getScreen(cordova.getActivity()));
                info.put("brand",getBrand());
                info.put("lang",getlang());
            } catch (JSONException e) {
                // If a put fails, the exception is only printed, and the fields added so far are
                // still sent as a success.
                e.printStackTrace();
            }
            callbackContext.success(info);
            return true;
        }

        //拨打电话
        else if (action.equals("call")) {
            String mobile = args.optString(0);
            try {
                // ACTION_DIAL only opens the dialer with the number filled in, and the user still
                // starts the call. For mobile "12345" the URI is "tel:12345".
                Uri uri = Uri.parse("tel:" + mobile);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                cordova.getActivity().startActivity(intent);
                callbackContext
                        .successJsonString(GWapJsonUtils.stringToJson("result", "0"));
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, such as no app handling the intent, is returned as an error
                // carrying the exception's text.
                callbackContext.error(e.toString());
            }
            return true;

        }

        // Unknown actions return false so Cordova reports them as invalid.
        return false;
    }

    private String getMacFromHardware() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 is used, matched case-insensitively, and the
                // method returns at the first match.
                if (!nif.getName().equalsIgnoreCase("wlan0")){
                    continue;
                }

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    // An interface with no readable hardware address gives an empty string, not
                    // the fallback below.
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits plus a colon, so bytes 0x0A and
                    // 0x1B build "0A:1B:".
                    res1.append(String.format("%02X:",b));
                }

                // The trailing colon is dropped, turning "0A:1B:" into "0A:1B"; the length check
                // guards an empty address array.
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached when no wlan0 interface exists or enumeration throws; the caller then receives
        // this fixed address.
        return "02:00:00:00:00:00";
    }

    public String getIMEI(Context context) {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can throw a SecurityException without the phone-state permission, and it
            // can return null; both cases leave the empty string.
            String deviceId = telephonyManager.getDeviceId();
            if (deviceId != null) {
                imei = deviceId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    private String getScreen(Context context) {
        String screenSize = "";
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // Width and height in pixels are joined by "x", so 1080 and 2340 give "1080x2340"; any
            // failure leaves the empty string.
            screenSize = dm.widthPixels + "x" + dm.heightPixels;
        } catch (Exception e) {
        }
        return screenSize;
    }

    private String getlang() {
        String lang = "";
        try {
            Locale defLocale;
            // From API 24 the first entry of the user's locale list is used, and older versions
            // use the default locale. Only the language code is kept, so zh_CN yields "zh".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                defLocale = LocaleList.getDefault().get(0);
            } else {
                defLocale = Locale.getDefault();
            }
            lang = defLocale.getLanguage();
        } catch (Exception e) {
        }
        return lang;
    }

    private int getLocalVersion(Context context) {
        int localVersion = 0;
        try {
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Returns 0 if the package lookup throws.
            localVersion = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localVersion;
    }

    private String getLocalVersionName(Context context) {
        String localVersionName = "";
        try {
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Returns the empty string if the package lookup throws.
            localVersionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localVersionName;
    }

    /**
     * Get the OS name.
     *
     * @return
     */
    public String getPlatform() {
        String platform;
        // The manufacturer comparison is exact, so any manufacturer string that differs, even in
        // case, gives the Android platform name.
        if (isAmazonDevice()) {
            platform = AMAZON_PLATFORM;
        } else {
            platform = ANDROID_PLATFORM;
        }
        return platform;
    }

    /**
     * Get the device's Universally Unique Identifier (UUID).
     *
     * @return
     */
    public String getUuid() {
        // Uses this.cordova, so the call only works after super.initialize has set it.
        return Settings.Secure.getString(this.cordova.getActivity().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    public String getModel() {
        return android.os.Build.MODEL;
    }

    public String getProductName() {
        return android.os.Build.PRODUCT;
    }

    public String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    public String getBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * Get the OS version.
     *
     * @return
     */
    public String getOSVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public String getSDKVersion() {
        // This is the deprecated string form of the SDK level, returned as text rather than the
        // int SDK_INT.
        @SuppressWarnings("deprecation")
        String sdkversion = android.os.Build.VERSION.SDK;
        return sdkversion;
    }

    public String getTimeZoneID() {
        TimeZone tz = TimeZone.getDefault();
        return (tz.getID());
    }

    /**
     * Function to check if the device is manufactured by Amazon
     *
     * @return
     */
    public boolean isAmazonDevice() {
        // Build.MANUFACTURER is read on every call and compared with equals, so case matters.
        if (Build.MANUFACTURER.equals(AMAZON_DEVICE)) {
            return true;
        }
        return false;
    }

}
