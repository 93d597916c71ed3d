/*
 * Native module that opens the map page from a JSON request. openMap first prompts for location
 * services if they are off. On a BaseXEngineActivity it then hooks a lifecycle listener to route
 * permission results back and asks for Bluetooth and location permissions. When permission is
 * granted, it parses the JSON into a MapDTO and starts MapActivity with it. The callback receives
 * 0 when the page is started, -1 for unparsable input and -2 for denied permissions.
 */
package com.privonia.nativ.map;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.privonia.nativ.core.NativeModule;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.core.utils.PermissionsUtils;
import com.privonia.nativ.jsi.view.BaseXEngineActivity;
import com.privonia.nativ.jsi.view.LifecycleListener;

public class Nativemap extends NativeModule implements Imap{
    /**
     * Holds the listener added by the latest openMap call; listenerActivity holds the activity it
     * was added to, so the next call can remove it from that same activity.
     */
    private LifecycleListener lifeCycleListener;
    private BaseXEngineActivity listenerActivity;
    /**
     * Set on each call; openMap always assigns permissionsO.
     */
    private String[] permissions;

    /**
     * Bluetooth plus coarse and fine location, the set openMap requests.
     */
    private String[] permissionsO = {
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    private String[] permissionsQ = {
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
    };
    //定位权限请求码
    private final int LOCATION_REQUEST_CODE = 50;
    /**
     * Replaced on each openMap call. The listener reads this field when a result arrives, so
     * results reach the latest instance.
     */
    private PermissionsUtils permissionsUtils;
    @Override
    public void openMap(final String data_json,final CallBack callBack) {
        // The location-service prompt does not block: the permission check below runs whether or
        // not the dialog is accepted.
        permissions = permissionsO;
        checkGeoService();
        Activity activity = XEngineApplication.getCurrentActivity();
        // With no current activity, or one that is not a BaseXEngineActivity, nothing more happens
        // and the callback is never called.
        if (activity != null && activity instanceof BaseXEngineActivity) {
            BaseXEngineActivity baseActivity= (BaseXEngineActivity) activity;
            permissionsUtils = new PermissionsUtils();
            // Drops the listener from the earlier call, so results are not handled twice. It is
            // removed from the activity it was added to.
            if (lifeCycleListener != null){
                if (listenerActivity != null) {
                    listenerActivity.removeLifeCycleListener(lifeCycleListener);
                }
                lifeCycleListener = null;
            }
            // Only onRequestPermissionsResult does work here. It passes results with request code
            // 50 to permissionsUtils along with the activity captured for this call.
            lifeCycleListener = new LifecycleListener() {
                @Override
                public void onCreate() {

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onResume() {

                }

                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {

                }

                @Override
                public void onRestart() {

                }

                @Override
                public void onPause() {

                }

                @Override
                public void onStop() {

                }

                @Override
                public void onDestroy() {

                }

                @Override
                public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                    if (requestCode == LOCATION_REQUEST_CODE) {
                        permissionsUtils.onRequestPermissionsResult(activity,requestCode, permissions, grantResults);
                    }
                }
            };
            // Added before checkPermissions, so the listener is already in place when the
            // permission answer arrives.
            baseActivity.addLifeCycleListener(lifeCycleListener);
            listenerActivity = baseActivity;
            permissionsUtils.checkPermissions(activity, permissions, LOCATION_REQUEST_CODE, new PermissionsUtils.IPermissionsResult() {
                @Override
                public void passPermissions() {
                    MapDTO mapDto=null;
                    try {
                        // Any RuntimeException while parsing, such as malformed JSON, is treated
                        // like a null result and reported as -1.
                        mapDto = JSON.parseObject(data_json,MapDTO.class);
                    } catch (RuntimeException e) {
                        mapDto = null;
                    }
                    if(mapDto!=null){
                        Intent intent = new Intent(activity, MapActivity.class);
                        // The DTO travels as a Serializable extra under "mapDto", the key
                        // MapActivity reads.
                        intent.putExtra("mapDto", mapDto);

                        activity.startActivity(intent);
                        // Success (0) is reported once the page start is requested, not when the
                        // map finishes loading.
                        callBack.success(0,"success");
                    }else{
                        callBack.success(-1,"参数有误");
                    }
                }

                @Override
                public void forbidPermissions() {
                    callBack.success(-2,"权限不通过");
                }
            });
        }

    }


    /**
     * 检测定位服务是否开启，未开启时提示前往设置
     */
    private void checkGeoService() {
        // The null check runs first, so isLocServiceEnable, which also calls getCurrentActivity,
        // runs only when an activity exists.
        if (XEngineApplication.getCurrentActivity() != null && !isLocServiceEnable()) {
            Activity activity = XEngineApplication.getCurrentActivity();
            // Uses the current activity, checked for null above.
            new AlertDialog.Builder(activity)
                    .setMessage("请前往设置页面开启定位服务，并允许应用访问您的位置")
                    .setPositiveButton("设置", (dialog, which) -> {
                        dialog.dismiss();
                        activity.startActivity(
                                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    })
                    .setNegativeButton("暂不开启", (dialog, which) -> {
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    })
                    .create()
                    .show();
        }
    }
    private boolean isLocServiceEnable() {
        // On KitKat and later, LOCATION_MODE is read: any mode but OFF counts as enabled, and a
        // missing setting counts as disabled. Earlier versions treat a non-empty allowed-providers
        // string as enabled, e.g. "gps,network" gives true and an empty string gives false.
        boolean isOpen = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = Settings.Secure.LOCATION_MODE_OFF;
            try {
                locationMode = Settings.Secure.getInt(XEngineApplication.getCurrentActivity().getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            isOpen = locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            String locationProviders = Settings.Secure.getString(XEngineApplication.getCurrentActivity().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            isOpen = !TextUtils.isEmpty(locationProviders);
        }
        return isOpen;
    }
    private void openMap(MapDTO mapDto, CallBack callBack){

    }
    @Override
    public String moduleId() {
        return "com.privonia.native.map";
    }

    @Override
    public void afterAllNativeModuleInited() {

    }
}
