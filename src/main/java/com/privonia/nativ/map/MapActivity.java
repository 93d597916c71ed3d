/*
 * Hosts a DMap view for the map page. It reads a MapDTO from the launching intent, connects the
 * map's GPS and beacon requests to an SSensorController, registers handlers for messages the map
 * sends, pushes page parameters, then loads the map source. Once the map reports ready, the DTO's
 * scene picks a follow-up: 1 posts a store search, 4 asks for a parking spot, and other scenes do
 * nothing more. Sensor readings flow from the controller back into the map. Map messages become
 * broadcasts through the native broadcast module, an external navigation dialog, or closing the
 * page.
 */
package com.privonia.nativ.map;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.privonia.nativ.broadcast.IBroadcast;
import com.privonia.nativ.broadcast.NativeBroadcast;
import com.privonia.nativ.core.NativeContext;
import com.privonia.nativ.core.NativeModule;
import com.privonia.nativ.core.utils.ToastUtils;
import com.privonia.nativ.jsi.view.BaseXEngineActivity;
import com.privonia.nativ.map.dialog.MapDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mapsdk.deep.com.CommandResult;
import mapsdk.deep.com.DMap;
import mapsdk.deep.com.DMapCallback;
import mapsdk.deep.com.JsBridge.CallbackValue;
import mapsdk.deep.com.SInterface.BeaconListener;
import mapsdk.deep.com.SInterface.GeoLocationListener;
import mapsdk.deep.com.entity.BeaconStatus;
import mapsdk.deep.com.entity.Geolocation;
import mapsdk.deep.com.entity.SBeacon;
import mapsdk.deep.com.entity.SignalStatus;
import mapsdk.deep.com.sensor.SSensorController;

import nativ.jsi.R;

public class MapActivity extends BaseXEngineActivity {
    private static final String TAG = "MapActivity";
    private DMap contentWebView;
    private TextView mTitleTv;
    /**
     * Created in onCreate before the DTO check, so the permission, resume and destroy hooks can
     * reach it even when the page opened without a DTO.
     */
    private SSensorController sSensorController = null;
    /**
     * Set only from the intent extra; when it is absent, onCreate returns early and none of the
     * map setup runs.
     */
    private MapDTO mMapDto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this).fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true).init();
        setContentView(module.map.R.layout.activity_map);
        // The back arrow closes the page, then reports the click to the analytics helper.
        findViewById(module.map.R.id.ll_actionbar_left).setOnClickListener(view -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        sSensorController = new SSensorController(this);
        contentWebView = findViewById(module.map.R.id.webView);
        mTitleTv = findViewById(module.map.R.id.tv_action_bar_title);

        // The key must match the one the launcher uses; Nativemap puts the DTO under "mapDto".
        mMapDto = (MapDTO) getIntent().getSerializableExtra("mapDto");
        // Without a DTO the page keeps only its title bar and back button: no listeners, handlers,
        // parameters or source are set on the map.
        if (mMapDto == null) {
            return;
        }
        mTitleTv.setText(TextUtils.isEmpty(mMapDto.title) ? "" : mMapDto.title);
        // Sensor listeners, message handlers and parameters are all attached before setSource is
        // called with the DTO's type, url and project code.
        initSensorListener();
        initAddNativeMethod();
        initParams();
        contentWebView.setSource(mMapDto.type,mMapDto.url,mMapDto.projectCode);
        contentWebView.setMapReadyListener(new DMapCallback() {
            @Override
            public void onMapReady() {
                // Scene 3 has no case here; it is handled earlier in initParams by sending
                // emptyParkMode.
                switch (mMapDto.scene) {
                    case 1:
                        findStore();
                        break;
                    case 4:
                        findParking();
                        break;
                }
            }
        });
    }

    //门店导航
    private void findStore() {
        // A null params map stops with a toast. A missing storeId key does not stop it: the
        // message is still posted with a null id.
        Map<String, String> params = mMapDto.params;
        if (params == null) {
            ToastUtils.showCenterToast("店铺参数不能为空");
            return;
        }
        String storeId = null;
        //门店id
        if (params.containsKey("storeId")) {
            storeId = params.get("storeId");
        }

        Map<String, Object> map = new HashMap<>();
        map.put("type", "findStore"); //类型
        Map<String, String> value = new HashMap<>();
        value.put("storeId", storeId);

        map.put("value", value);
        // For storeId "A12" the posted JSON carries type "findStore" and value {"storeId":"A12"};
        // any failure text the map returns goes to showErrorToast.
        contentWebView.postMessage(
                JSON.toJSONString(map),
                errorMsg -> showErrorToast(errorMsg));
    }

    private void findParking() {

        // Unlike findStore, this calls the map's own findParking method instead of posting JSON.
        // Floor and parking number are each null when their key is absent.
        Map<String, String> params = mMapDto.params;
        if (params == null) {
            ToastUtils.showCenterToast("停车位参数不能为空");
            return;
        }
        String floor = null;
        //楼层
        if (params.containsKey("floor")) {
            floor = params.get("floor");
        }
        String parkingNumber = null;
        //停车位
        if (params.containsKey("parkingNumber")) {
            parkingNumber = params.get("parkingNumber");
        }

        contentWebView.findParking(
                floor,
                parkingNumber,
                errorMsg -> showErrorToast(errorMsg));
    }

    private void showErrorToast(String errorMsg) {
        // The failure text is read as an SdkResultDto. Only code -1 with a data part shows its
        // message, so any other code, or -1 without data, stays silent.
        SdkResultDto dto = JSON.parseObject(errorMsg, SdkResultDto.class);

        if (dto != null) {
            if (dto.getCode() == -1 && dto.getData() != null) {
                ToastUtils.showCenterToast(dto.getData().getMessage());
            }
        }
    }

    /**
     * 将页面参数设置到地图
     */
    private void initParams() {
        // Each key is set on the map only when present, so an absent key never reaches
        // setParameter. A null params map sets nothing.
        Map<String, String> params = mMapDto.params;
        if (params == null) {
            return;
        }
        //业务id
        if (params.containsKey("thirdUserId")) {
            contentWebView.setParameter("thirdUserId", params.get("thirdUserId"));
        }
        //昵称
        if (params.containsKey("nickName")) {
            contentWebView.setParameter("nickName", params.get("nickName"));
        }
        //头像
        if (params.containsKey("avatar")) {
            contentWebView.setParameter("avatar", params.get("avatar"));
        }
        //设备id
        if (params.containsKey("deviceId")) {
            // The caller's deviceId reaches the map under a different name, otherUserId.
            contentWebView.setParameter("otherUserId", params.get("deviceId"));
        }

        // Only scene 3 sends emptyParkMode, and as an int. It defaults to 1: "2" gives 2, while a
        // missing key or text such as "abc" (parse fails, stack trace printed) leaves 1.
        if (mMapDto.scene == 3) {
            int emptyParkMode = 1;
            if (params.containsKey("emptyParkMode")) {
                try {
                    emptyParkMode = Integer.parseInt(params.get("emptyParkMode"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            contentWebView.setParameter("emptyParkMode", emptyParkMode);

        }
    }
    private void initSensorListener() {
        // This is a two-way bridge. The map asks to start or stop GPS and beacon scanning through
        // these listeners and passes a CommandResult that the controller answers. The controller's
        // readings are then pushed back into the map.
        contentWebView.setGeoListener(new GeoLocationListener() {
            public void startLocation(final CommandResult commandResult) {
                Log.d(TAG, "sSensorController.startLocation()");
                sSensorController.startGps(commandResult);
            }

            public void stopLocation(final CommandResult commandResult) {
                Log.d(TAG, "sSensorController.stopLocation()");
                sSensorController.stopGps(commandResult);
            }
        });
        //蓝牙信标
        contentWebView.setBeaconListener(new BeaconListener() {
            public void startBeacon(final CommandResult commandResult) {
                Log.d(TAG, "sSensorController.startBeacon()");
                sSensorController.startBeaconScan(commandResult);
            }

            public void stopBeacon(final CommandResult commandResult) {
                Log.d(TAG, "sSensorController.stopBeacon()");
                sSensorController.stopBeaconScan(commandResult);
            }
        });
        sSensorController.setSensorDataListener(new SSensorController.SensorDataListener() {
            @Override
            public void onBeaconData(SBeacon beacon) {
                Log.d(TAG, "sSensorController.onBeaconData()");
                contentWebView.onBeaconDataUpdate(beacon);
            }

            @Override
            public void onGpsData(Geolocation position) {
                Log.d(TAG, "sSensorController.onGpsData()");
                contentWebView.onGpsDataUpdate(position);
            }

            // Signal changes are not forwarded to the map.
            @Override
            public void onSignalChange(SignalStatus status) {
            }

            @Override
            public void onStatusChange(BeaconStatus status) {
                Log.d(TAG, "sSensorController.onStatusChange()");
                contentWebView.onBeaconStatusChange(status);
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Every permission result is handed to the controller without filtering by request code.
        if (sSensorController != null) {
            sSensorController.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "GpsSimpleActivity onResume");

        if (sSensorController != null) {
            sSensorController.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // contentWebView is found before the DTO check in onCreate, so it is set here even when
        // the page opened without a DTO.
        if (sSensorController != null) {
            sSensorController.destroy();
        }
        contentWebView.destroy();
        contentWebView = null;
        super.onDestroy();
    }

    /**
     * Registers four named handlers for messages from the map. The share and store handlers first
     * acknowledge with a Gson-serialized CallbackValue("true", null, "true") when a CommandResult
     * is given. They then re-broadcast the raw message under the DTO's event name, or a fixed
     * default when that name is empty.
     */
    private void initAddNativeMethod() {

        //分享
        contentWebView.bindMessage("startShare", (message, commandResult) -> {
            Log.d(TAG, "startShare :" + message);
            if (commandResult != null) {
                final CallbackValue callbackValue = new CallbackValue("true", null, "true");
                commandResult.onCommandResult(new Gson().toJson(callbackValue));
            }
            // 发布广播
            NativeModule nativeModuleByProtocol = NativeContext.sharedInstance().getModuleByProtocol(IBroadcast.class);
            // The broadcast goes out only if the module registered for IBroadcast is a
            // NativeBroadcast; otherwise the message is acknowledged but sent nowhere. Sending is
            // posted to the UI thread.
            if (nativeModuleByProtocol instanceof NativeBroadcast) {
                NativeBroadcast broadcast = (NativeBroadcast) nativeModuleByProtocol;
                runOnUiThread(() -> broadcast.broadcast(TextUtils.isEmpty(mMapDto.click_share_event) ? "GMJMap_ShareEvent" : mMapDto.click_share_event, message));
            }
        });

        //跳转门店
        contentWebView.bindMessage("jumpToStore", (message, commandResult) -> {
            Log.d(TAG, "jumpToStore :" + message);
            if (commandResult != null) {
                final CallbackValue callbackValue = new CallbackValue("true", null, "true");
                commandResult.onCommandResult(new Gson().toJson(callbackValue));
            }
            // 发布广播
            NativeModule nativeModuleByProtocol = NativeContext.sharedInstance().getModuleByProtocol(IBroadcast.class);
            // Same pattern as share, with the store event name and its default.
            if (nativeModuleByProtocol instanceof NativeBroadcast) {
                NativeBroadcast broadcast = (NativeBroadcast) nativeModuleByProtocol;
                runOnUiThread(() -> broadcast.broadcast(TextUtils.isEmpty(mMapDto.click_store_event) ? "GMJMap_JumpToStoreEvent" : mMapDto.click_store_event, message));
            }
        });

        //唤起导航
        contentWebView.bindMessage("openLocation", (message, commandResult) -> {
            Log.d(TAG, "openLocation :" + message);
            // The acknowledgement is sent before the payload is checked, so the map gets "true"
            // even when navigation then fails.
            if (commandResult != null) {
                final CallbackValue callbackValue = new CallbackValue("true", null, "true");
                commandResult.onCommandResult(new Gson().toJson(callbackValue));
            }
            try {
                // Expects a JSON object with latitude and longitude. A null parse result shows the
                // failure toast directly. A missing number makes getDouble return null, which
                // throws when unboxed to double and ends in the same toast below.
                JSONObject jsonObject = JSON.parseObject(message);
                if (jsonObject == null) {
                    ToastUtils.showCenterToast("目的地获取失败");
                    return;
                }

                // Installed map apps come back in the order Gaode, Baidu, Tencent; with none
                // installed, navigation stops here with a toast.
                List<String> mapAppNames = MapUtils.getMapAppNames();

                if (mapAppNames.isEmpty()) {
                    ToastUtils.showCenterToast("暂不支持店外导航。请先安装高德地图、腾讯地图或百度地图APP。");
                    return;
                }

                //纬度
                double latitude = jsonObject.getDouble("latitude");
                //经度
                double longitude = jsonObject.getDouble("longitude");

                // Inside the lambda, this is still the activity. Coordinates go to the dialog as
                // received, labelled "终点" as the destination.
                new MapDialog.Builder(this)
                        .setMaps(mapAppNames)
                        .setLatAndLon(latitude,
                                longitude, "终点").show();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showCenterToast("目的地获取失败");
            }
        });

        //返回页面
        contentWebView.bindMessage("shareRoomBack", (message, commandResult) -> {
            // Closes the page without sending any acknowledgement to the map.
            Log.d(TAG, "shareRoomBack :" + message);
            finish();
        });
    }
}
