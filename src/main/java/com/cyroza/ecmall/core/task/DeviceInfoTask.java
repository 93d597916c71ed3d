/*
 * Gathers location, network, carrier, Bluetooth, build and app attributes into a JSON object and
 * posts it to the device-fingerprint URL. The attributes go out DES-encrypted under a fixed key,
 * alongside a SHA-1 of a fixed prefix plus the plaintext JSON, the app version and the package
 * name. Outside AppConfig.DEBUG the URL is forced to https, while debug builds send it unchanged.
 * A missing network is ignored without any message.
 */
package com.cyroza.ecmall.core.task;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.cyroza.ecmall.core.app.AppConfig;
import com.cyroza.ecmall.core.app.AppConstants;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.task.response.DeviceInfoResponse;
import com.cyroza.ecmall.core.util.DeviceFingerprintUtils;
import com.cyroza.mobile.frame.gutils.crypto.DESUtils;
import com.cyroza.mobile.frame.gutils.crypto.HashUtils;

public class DeviceInfoTask extends BaseHttpsTask<DeviceInfoResponse>{

    /**
     * Hides the inherited mContext; the constructor sets it to the same context.
     */
    public Context mContext;

    public DeviceInfoTask(Context context, boolean isShowProgress){
        super(context, isShowProgress);
        mContext = context;
    }

    @Override
    public String builder(){
        JSONObject dataJsonObject = new JSONObject();
        // String concatenation turns null into "null", so the "unknown" fallbacks below apply only
        // when the field is itself an empty string.
        String lon = "" + GlobalConfig.getInstance().log;
        String lat = "" + GlobalConfig.getInstance().lat;
        dataJsonObject.put("latitude", TextUtils.isEmpty(lat) ? "unknown" : lat);
        dataJsonObject.put("longitude", TextUtils.isEmpty(lon) ? "unknown" : lon);
        dataJsonObject.put("netmask", DeviceFingerprintUtils.getDeviceWifiNetMask(mContext));
        dataJsonObject.put("broadcast", DeviceFingerprintUtils.getBroadcastAddress(mContext));
        dataJsonObject.put("gateway", DeviceFingerprintUtils.getDeviceWifiGateWay(mContext));
        // "1" means connected over Wi-Fi; anything else is sent as "2".
        dataJsonObject.put("connected",
                DeviceFingerprintUtils.getDeviceConnectNetIsWifi(mContext) == true ? "1" : "2");
        dataJsonObject.put("mac", DeviceFingerprintUtils.getDeviceMac(mContext));
        dataJsonObject.put("bluetoothMacAddress", DeviceFingerprintUtils.getDeviceBluetoothAddress());
        dataJsonObject.put("supported", DeviceFingerprintUtils.getDeviceBluetoothSurpport());
        dataJsonObject.put("bluetoothConnected", DeviceFingerprintUtils.isBluetoothConnected());
        dataJsonObject.put("carrierName",
                DeviceFingerprintUtils.getDeviceSimProviderName(mContext));
        dataJsonObject.put("isRoamingNetwork", DeviceFingerprintUtils.isRoamingNetwork(mContext));
        dataJsonObject.put("carrierIsoCountryCode",
                DeviceFingerprintUtils.getCarrierIsoCountryCode(mContext));
        dataJsonObject.put("networkType", DeviceFingerprintUtils.getDeviceNetType(mContext));
        // Filled from the same call as carrierName, so both keys carry the same value.
        dataJsonObject.put("simOperatorName",
                DeviceFingerprintUtils.getDeviceSimProviderName(mContext));
        dataJsonObject.put("carrierMobileCountryCode",
                DeviceFingerprintUtils.getCarrierMobileCountryCode(mContext));
        dataJsonObject.put("carrierMobileNetworkCode",
                DeviceFingerprintUtils.getCarrierMobileNetworkCode(mContext));
        dataJsonObject.put("simIsoCountryCode", DeviceFingerprintUtils.getDeviceSimConutry(mContext));
        dataJsonObject.put("deviceId", DeviceFingerprintUtils.getDeviceId(mContext));
        dataJsonObject.put("deviceSoftwareVersion",
                DeviceFingerprintUtils.getDeviceSoftwareVersion(mContext));

        // Empty Build fields are sent as "unknown" so every key has a non-empty value.
        dataJsonObject.put("phoneManufacturer",
                TextUtils.isEmpty(Build.MANUFACTURER) ? "unknown" : Build.MANUFACTURER);
        dataJsonObject.put("brand", TextUtils.isEmpty(Build.BRAND) ? "unknown" : Build.BRAND);
        dataJsonObject.put("phoneType", TextUtils.isEmpty(Build.MODEL) ? "unknown" : Build.MODEL);
        dataJsonObject.put("board", TextUtils.isEmpty(Build.BOARD) ? "unknown" : Build.BOARD);
        dataJsonObject.put("bootLoader",
                TextUtils.isEmpty(Build.BOOTLOADER) ? "unknown" : Build.BOOTLOADER);
        dataJsonObject.put("fingerPrint",
                TextUtils.isEmpty(Build.FINGERPRINT) ? "unknown" : Build.FINGERPRINT);
        dataJsonObject.put("serial", DeviceFingerprintUtils.getDeviceSerial());
        dataJsonObject.put("hardware", TextUtils.isEmpty(Build.HARDWARE) ? "unknown" : Build.HARDWARE);
        dataJsonObject.put("radio", TextUtils.isEmpty(Build.RADIO) ? "unknown" : Build.RADIO);

        dataJsonObject.put("debuggerConnected",
                DeviceFingerprintUtils.isDebuggerConnected(mContext));
        dataJsonObject.put("locale", DeviceFingerprintUtils.getDeviceLanguage());

        dataJsonObject.put("time",
                DeviceFingerprintUtils.getSystemTime(System.currentTimeMillis()));
        dataJsonObject.put("internalIp", DeviceFingerprintUtils.getLocalIpAddress());
        dataJsonObject.put("outerIp", DeviceFingerprintUtils.getDeviceIpAddress(mContext));
        dataJsonObject.put("appVersion", DeviceFingerprintUtils.getAppVersionName(mContext));
        dataJsonObject.put("platform", "android");
        dataJsonObject.put("root", DeviceFingerprintUtils.getDeviceRootState());

        JSONObject jsonObject = new JSONObject();
        try{
            // The same unchanged object is serialized twice, so the hash covers exactly the text
            // that is encrypted.
            jsonObject.put("attr",
                    DESUtils.encryptDES(dataJsonObject.toJSONString(), "DES_KEY_PLACEHOLDER"));
            jsonObject.put("sha1", HashUtils
                    .sha1("SHA1_SALT_PLACEHOLDER" + dataJsonObject.toJSONString()));
            jsonObject.put("version", DeviceFingerprintUtils.getAppVersionName(mContext));
            jsonObject.put("appid", mContext.getPackageName());
        }catch(Exception e){
            e.printStackTrace();
        }
        return jsonObject.toJSONString();
    }

    @Override
    public Class<DeviceInfoResponse> getTClass(){
        return DeviceInfoResponse.class;
    }

    @Override
    public String getServerUrl(){
        return AppConstants.URL_DEVICE_FINGERPRINT_URL;
    }

    @Override
    public void onPost(boolean isSuccess, DeviceInfoResponse result, String message){
        super.onPost(isSuccess, result, message);
    }

    @Override
    public void noNetError(){
    }

    @Override
    protected String getUrl(String url){
        // In debug builds the URL is returned unchanged, skipping both the https rewrite and the
        // isSupportedHttps flag.
        if(AppConfig.DEBUG){
            return url;
        }
        return super.getUrl(url);
    }


    @Override
    public boolean isForceHttps(){
        // Outside debug this makes BaseHttpsTask upgrade the URL even when plain http is
        // supported, subject to that class's own GFrameApp checks.
        return !AppConfig.DEBUG;
    }
}
