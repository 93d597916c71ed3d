/*
 * Builds the device identifier string "fingerprint|riskToken" from two values cached in
 * GlobalConfig. With isFetch true, an empty fingerprint starts a DeviceInfoTask whose success
 * stores response.data, and an empty or "500" risk token starts GDXRisk.loadRiskToken. Both
 * results are written back to GlobalConfig through callbacks, so the string returned holds only
 * what has been stored by the time it is built, and later calls pick up the rest. The methods are
 * synchronized on the class, which keeps concurrent readers from each starting their own load.
 */
package com.cyroza.ecmall.core.util;

import android.text.TextUtils;

import com.cyroza.ecmall.core.app.GlobalApplication_;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.task.DeviceInfoTask;
import com.cyroza.ecmall.core.task.response.DeviceInfoResponse;
import com.cyroza.mobile.frame.safe.GDXRisk;

public class DeviceFingerHelper {
    private static final String TAG = "DeviceFingerHelper";
    public static final String DEVICE_FINGERPRIN = "device_fingerprin";

    public static final String SPLIT = "|";

    /**
     * 获取设备指纹
     * 这个方法不会自动从net获取，只会从本地缓存中取数据
     */
    public synchronized static String getDeviceFingerprint(){
        // Cache-only form: never starts a network request or token load.
        return getDeviceFingerprint(false);
    }
    public synchronized static String getDeviceFingerprint(boolean isFetch) {
        String deviceFingerprin = "";
        try {
            deviceFingerprin = GlobalConfig.getInstance().deviceFingerprin;
            if(TextUtils.isEmpty(deviceFingerprin)) {
                BDebug.d("PreferenceUtils", "设备指纹为空，获取" + deviceFingerprin);
                if (isFetch){
                    getDeviceFingerprintFromNet();
                }
            } else {
                BDebug.d("PreferenceUtils", "设备指纹不为空，直接使用" + deviceFingerprin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // "500" marks a token rejected for being over 100 characters, so it is reloaded like
            // an empty one.
            if(TextUtils.isEmpty(GlobalConfig.getInstance().riskToken) || "500".equals(GlobalConfig.getInstance().riskToken)) {
                if (isFetch){
                    loadRiskToken();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null fingerprint becomes "" so the result starts with the separator; for example,
        // token "abc" gives "|abc".
        if(deviceFingerprin==null){
            deviceFingerprin = "";
        }

        return deviceFingerprin + SPLIT + GlobalConfig.getInstance().riskToken;
    }

    /**
     * 获取设备指纹，带回调
     */
    public synchronized static String getDeviceFingerprint(boolean isFetch,DXRiskLoadTokenCallback callback) {
        String deviceFingerprin = "";
        try {
            deviceFingerprin = GlobalConfig.getInstance().deviceFingerprin;
            if(TextUtils.isEmpty(deviceFingerprin)) {
                BDebug.d("PreferenceUtils", "设备指纹为空，获取" + deviceFingerprin);
                if (isFetch){
                    getDeviceFingerprintFromNet();
                }
            } else {
                BDebug.d("PreferenceUtils", "设备指纹不为空，直接使用" + deviceFingerprin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if(TextUtils.isEmpty(GlobalConfig.getInstance().riskToken) || "500".equals(GlobalConfig.getInstance().riskToken)) {
                if (isFetch){
                    loadRiskToken(callback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(deviceFingerprin==null){
            deviceFingerprin = "";
        }
        return deviceFingerprin + SPLIT + GlobalConfig.getInstance().riskToken;
    }

    public static void setDeviceFingerprint(String deviceFingerprin){
        GlobalConfig.getInstance().deviceFingerprin = deviceFingerprin;
    }

    private static void getDeviceFingerprintFromNet(){
        new DeviceInfoTask(GlobalApplication_.mDemoApp_,false){
            @Override
            public void  onPost(boolean success,DeviceInfoResponse response,String errorMessage){
                super.onPost(success,response,errorMessage);
                // Only non-empty data is stored; after a failure the fingerprint stays empty, so
                // the next fetching call tries again.
                if (success && response != null && !TextUtils.isEmpty(response.data)){
                    BDebug.e(TAG,"加载设备指纹成功"+ response.data);
                    setDeviceFingerprint(response.data);
                }
            }
        }.exec();
    }

    private static void loadRiskToken(){
        GDXRisk.loadRiskToken(new GDXRisk.TokenCallback() {
            @Override
            public void onTokenSuccess(String token) {
                if (!TextUtils.isEmpty(token)){
                    BDebug.e(TAG,"获取顶象的风控token成功:\n"+ token);
                    // Tokens over 100 characters are not kept. For example, a 150-character token
                    // stores "500", giving "fp|500", and the next fetching call reloads it.
                    if(token.length() > 100){
                        GlobalConfig.getInstance().riskToken = "500";
                    }else{
                        GlobalConfig.getInstance().riskToken = token;
                    }
                } else {
                    BDebug.e(TAG,"获取顶象的风控token失败");
                    // An empty token clears the cache to "", which also triggers a reload on the
                    // next fetching call.
                    GlobalConfig.getInstance().riskToken = "";
                }
            }
        });
    }


    private static void loadRiskToken(final DXRiskLoadTokenCallback callback){
        GDXRisk.loadRiskToken(new GDXRisk.TokenCallback() {
            @Override
            public void onTokenSuccess(String token) {
                if (!TextUtils.isEmpty(token)){
                    BDebug.e(TAG,"获取顶象的风控token成功:\n"+ token);
                    // Same length rule as the callback-less version, plus a failure report whose
                    // message ends in -500.
                    if(token.length() > 100){
                        GlobalConfig.getInstance().riskToken = "500";
                        // A null callback is allowed; the token is then only cached.
                        if (callback != null){
                            callback.onLoadTokenFailed("顶象的风控token失败-500");
                        }
                    }else{
                        GlobalConfig.getInstance().riskToken = token;
                        if (callback != null){
                            callback.onLoadTokenSuccess();
                        }
                    }
                } else {
                    BDebug.e(TAG,"获取顶象的风控token失败");
                    GlobalConfig.getInstance().riskToken = "";
                    // Empty-token failures end in -501, so the two failure kinds can be told
                    // apart.
                    if (callback != null) {
                        callback.onLoadTokenFailed("顶象的风控token失败-501");
                    }
                }
            }
        });
    }



    /**
     * Receives the outcome of a token load started by the callback form of getDeviceFingerprint.
     * Success comes after the token is stored; failure carries a message ending in -500 for an
     * over-long token or -501 for an empty one.
     */
    public interface DXRiskLoadTokenCallback{
        void onLoadTokenSuccess();
        void onLoadTokenFailed(String errorMsg);
    }

}
