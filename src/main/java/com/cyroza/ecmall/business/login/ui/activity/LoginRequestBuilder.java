/*
 * Builds the JSON request bodies for login, password checks, device registration and profile
 * calls, returned as strings. The login and password builders follow one pattern. They return null
 * for an empty password (and, for login, an empty user name), put the caller's fields, then add
 * device and location data from MobileDeviceUtil, GlobalConfig and the cell lookups in
 * getStationId and getCommunityCode. The shorter public overloads pass "" as the sign argument and
 * log any exception, returning null.
 */
package com.cyroza.ecmall.business.login.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.util.BDebug;
import com.cyroza.ecmall.core.util.device.MobileDeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/*
*登录时请求参数封装
* */
public class LoginRequestBuilder {

    /**
     * Full login body. It returns null only for a null or empty user name or password, and that
     * check runs before any device lookup. Optional strings passed as null, such as captcha or
     * isAuthorized, leave their key out, because org.json put with a null value removes the
     * mapping.
     */
    public static String buildLoginJsonChecked(Context context,
                                               String userName, String password, String addtory, String captcha,
                                               String autoLoginMode, String isAuthorized, String appId) {
        if (userName == null || userName.equals("")
                || password == null || password.equals("")) {
            return null;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("loginName", userName);
            json.put("passWord", password);
            json.put("captcha", captcha);
            // sign is sent only for a non-null, non-empty addtory. Every wrapper below passes "",
            // so their bodies never carry it.
            if (addtory != null && addtory.length() != 0) {
                json.put("sign", addtory);
            }
            json.put("autoLoginMode", autoLoginMode);
            json.put("isAuthorized",isAuthorized);
            // From here on the keys match the other login-style builders: MAC, the coordinates
            // held in GlobalConfig, the serving cell id and area code, and the IMEI.
            json.put("macAddress", MobileDeviceUtil.getInstance(context).getMacAddress());
            json.put("longitude", GlobalConfig.getInstance().log);
            json.put("latitude", GlobalConfig.getInstance().lat);
            json.put("stationId", getStationId(context));
            json.put("communityCode", getCommunityCode(context));
            json.put("imeiCode", MobileDeviceUtil.getInstance(context).getMobileImei());
            // appId is optional: a null or empty value drops the key rather than sending an empty
            // string.
            if (!TextUtils.isEmpty(appId)) {
                json.put("appId", appId);
            }
        } catch (JSONException ex) {
            // The exception is only printed. The caller still gets the JSON for the keys put
            // before the failure, not null.
            ex.printStackTrace();
        }

        return json.toString();
    }


    /**
     * Same body as the eight-argument overload but without the isAuthorized key. Keys added to one
     * overload have to be added to the other to keep the bodies in step.
     */
    public static String buildLoginJsonChecked(Context context,
                                               String userName, String password, String addtory, String captcha,
                                               String autoLoginMode, String appId) {
        if (userName == null || userName.equals("")
                || password == null || password.equals("")) {
            return null;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("loginName", userName);
            json.put("passWord", password);
            json.put("captcha", captcha);
            if (addtory != null && addtory.length() != 0) {
                json.put("sign", addtory);
            }
            json.put("autoLoginMode", autoLoginMode);
            json.put("macAddress", MobileDeviceUtil.getInstance(context).getMacAddress());
            json.put("longitude", GlobalConfig.getInstance().log);
            json.put("latitude", GlobalConfig.getInstance().lat);
            json.put("stationId", getStationId(context));
            json.put("communityCode", getCommunityCode(context));
            json.put("imeiCode", MobileDeviceUtil.getInstance(context).getMobileImei());
            if (!TextUtils.isEmpty(appId)) {
                json.put("appId", appId);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return json.toString();
    }

    /**
     * Returns the serving cell id as a decimal string, or "" when it cannot be read. A GSM cid of
     * 4131 gives "4131", and an unknown cid of -1 gives "-1", not "".
     */
    public static String getStationId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The phone type selects the radio; any exception while reading the cell is turned
            // into "" by the catch below.
            int network_type = tm.getPhoneType();
            switch (network_type) {
                // 0 and 1 are TelephonyManager.PHONE_TYPE_NONE and PHONE_TYPE_GSM, and both are
                // read as a GSM cell. 2 is PHONE_TYPE_CDMA. Any other type falls through to the
                // final return of "".
                case (0):
                case (1):
                    // "" is returned only when both fine and coarse location are denied, so either
                    // permission is enough to read the cell.
                    if ((ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                            ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return "";
                    }
                    GsmCellLocation gsm = (GsmCellLocation) tm.getCellLocation();
                    int cid = gsm.getCid();
                    return cid + "";
                case (2):
                    CdmaCellLocation cdm = (CdmaCellLocation) tm.getCellLocation();
                    return cdm.getBaseStationId()+"";
            }
        } catch (Exception e) {
            return "";
        }

        return "";
    }

    /**
     * Returns the location area code for GSM or the network id for CDMA, as a string; for example,
     * an area code of 6 gives "6". It uses the same permission rule as getStationId.
     */
    public static String getCommunityCode(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The phone type is read the same way as in getStationId, so both methods fall
            // back to "" for the same inputs.
            int network_type = tm.getPhoneType();
            switch (network_type) {
                case (0):
                case (1):
                    if ((ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                            ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return "";
                    }
                    GsmCellLocation gsm = (GsmCellLocation) tm.getCellLocation();
                    return gsm.getLac() + "";
                case (2):
                    CdmaCellLocation cdm = (CdmaCellLocation) tm.getCellLocation();
                    return cdm.getNetworkId()+"";
            }
        } catch (Exception e) {
            return "";
        }

        return "";
    }

    /**
     * Short login overload with no sign or isAuthorized. Any exception from the builder, for
     * example from the device helpers, is logged under the LoginDataManager tag. A null result
     * therefore means either empty credentials or a failure.
     */
    public static String buildLoginJsonChecked(Context context,
                                               String userName, String password, String captcha, String autoLoginMode,
                                               String appId) {
        try {
            return buildLoginJsonChecked(context, userName, password,"", captcha, autoLoginMode, appId);
        } catch (Exception e) {
            BDebug.e("LoginDataManager", e.getMessage());
        }
        return null;
    }

    /**
     * Like the overload above, but forwards isAuthorized to the eight-argument builder, with the
     * same handling of exceptions.
     */
    public static String buildFullLoginJsonChecked(Context context,
                                                   String userName, String password, String captcha, String autoLoginMode, String isAuthorized,
                                                   String appId) {
        try {
            return buildLoginJsonChecked(context, userName, password,"", captcha, autoLoginMode, isAuthorized, appId);
        } catch (Exception e) {
            BDebug.e("LoginDataManager", e.getMessage());
        }
        return null;
    }
    /*
    * 密码请求参数封装
    * */
    public static String buildPasswordJson(Context context, String password) {
        // Password-only body with no sign key. Null means either an empty password or a logged
        // exception.
        try {
            return buildPasswordLoginJson(context, password,"");
        } catch (Exception e) {
            BDebug.e("LoginDataManager", e.getMessage());
        }
        return null;
    }

    /**
     * 获取passwordjsonstring
     *
     * @param context
     * @param password
     * @param addtory
     * @return
     */
    public static String buildPasswordLoginJson(Context context, String password, String addtory) {
        // Unlike the login builders, this body has no user name, captcha or appId, only the
        // password, an optional sign and the device data.
        if (password == null || password.equals("")) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("passWord", password);
            if (addtory != null && addtory.length() != 0) {
                json.put("sign", addtory);
            }
            json.put("macAddress", MobileDeviceUtil.getInstance(context).getMacAddress());
            json.put("longitude", GlobalConfig.getInstance().log);
            json.put("latitude", GlobalConfig.getInstance().lat);
            json.put("stationId", getStationId(context));
            json.put("communityCode", getCommunityCode(context));
            json.put("imeiCode", MobileDeviceUtil.getInstance(context).getMobileImei());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Device registration body: the registration id goes under rk and the device model under dm. A
     * null or empty appId, registrationId or deviceModel returns null, while a null versionCode
     * only drops the version key.
     */
    public static String buildDeviceRegisterJson(String appId, String registrationId, String deviceModel, String versionCode) {

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(registrationId) || TextUtils.isEmpty(deviceModel)) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("appId", appId);
            json.put("rk", registrationId);
            json.put("dm", deviceModel);
            json.put("platform", "android");
            json.put("version", versionCode);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Same shape as the registration body, keyed by profileID. versionCode is again not checked.
     */
    public static String buildProfileJson(String appId, String profileId, String versionCode) {

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(profileId)) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("appId", appId);
            json.put("profileID", profileId);
            json.put("platform", "android");
            json.put("version", versionCode);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }

}
