/*
 * Coordinates Bluetooth beacon scanning and location updates for a host Activity, and guides the
 * user to turn on Bluetooth, location and the location permission. The constructor reads the
 * permission and switch states and builds the two sensors. If anything is off, it shows a settings
 * dialog whose buttons launch system screens. The host must forward onResume and
 * onRequestPermissionsResult, which update the dialog icons from the results. startBeaconScan and
 * startGps forward sensor data to one SensorDataListener and report failures to a CommandResult as
 * JSON. When location is off, startGps retries through a 5-second Handler poll until location is
 * on, stopGps is called or destroy clears the queue.
 */
package mapsdk.deep.com.sensor;

import sdk.internal.common.log.LogUtil;
import sdk.internal.common.permission.PermissionConstants;
import sdk.internal.common.dialog.BeaconOpenClickListener;
import sdk.internal.common.dialog.GpsOpenClickListener;
import sdk.internal.common.dialog.LocationDialog;
import sdk.internal.common.dialog.LocationDialogConfirmListener;
import sdk.internal.common.dialog.LocationDialogRefuseListener;
import sdk.internal.common.dialog.LocationOpenClickListener;
import sdk.internal.common.dialog.DialogDismissClickListener;
import sdk.internal.common.dialog.SensorSettingsDialog;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import java.util.ArrayList;

import mapsdk.deep.com.CommandResult;
import mapsdk.deep.com.SInterface.dialog.IDialog;
import mapsdk.deep.com.entity.BeaconStatus;
import mapsdk.deep.com.entity.Geolocation;
import mapsdk.deep.com.entity.SBeacon;
import mapsdk.deep.com.entity.SignalStatus;
import mapsdk.deep.com.sensor.beaconSensor.BeaconSensor;
import mapsdk.deep.com.sensor.geoLocationSensor.GeoLocationSensor;

import org.json.JSONException;
import org.json.JSONObject;

// 传感器控制器需要一个context来启动相关方法
public class SSensorController {

    /**
     * _activity is the same object as _context, cast to Activity, and is used to launch system
     * screens for a result.
     */
    public Activity _activity;
    public Context _context;


    public final String permissionCheckText = "需要打开位置权限才可以搜索到蓝牙设备\n";
    public final String sensorCheckText = "需要打开蓝牙和GPS(位置)才能正确定位，是否马上跳转到设置页面打开相关功能";
    public final String sensorCheckText1 = "需要打开蓝牙才能正确定位，是否马上跳转到设置页面打开相关功能";
    public final String sensorCheckText2 = "需要打开GPS(位置)才能正确定位，是否马上跳转到设置页面打开相关功能";

    // SSensorController的TAG，给日志输出做
    public String TAG = SSensorController.class.getSimpleName();

    // 需要权限的传感器，默认都是关闭状态，通过传感器状态检测方法启用
    public boolean beaconOpen = false, gpsOpen = false;

    // 位置权限是否已同意
    public boolean permissionIsAgree = false;

    // gps和beacon启动控制
    public boolean beaconAlreadyStart = false, gpsAlreadyStart = false;

    // 使用的传感器
    public GeoLocationSensor locationSensor = null;
    public BeaconSensor beaconSensor = null;

    // 权限检测器
    public PermissionCheck permissionCheck = null;

    // 权限请求的请求码
    public static final int
            REQUEST_CODE = 9111, BEACON_RESULT_CODE = 9112, GPS_RESULT_CODE = 9113, LOCATION_RESULT_CODE = 9114;

    // 强制关闭gps标志（设置为true表示强行关闭GPS）
    public boolean gpsForceStop = false;

    // 一些控制变量
    public boolean needCheckPermission = true;
    public boolean needToastTipPermission = true;

    // 提示文字
    public String beaconOpenTip = "", gpsOpenTip = "", locationPermissionTip = "";

    // 第一次创建
    public boolean firstCreate = true;

    // 传感器设置弹窗
    public SensorSettingsDialog seeklaneDialog = null;

    /**
     * Second dialog, shown only after the location permission request is refused, offering to open
     * the app's details settings.
     */
    public LocationDialog locationDialog = null;

    // GPS开关的轮询
    public Handler gpsHandler = new Handler(new Handler.Callback() {
        // Each message carries the CommandResult that was given to startGps. The location state is
        // refreshed before the stop check, so the getter stays current even when polling ends.
        // Once location is on, that CommandResult goes to startGps. Otherwise the message is
        // posted again 5000 ms later, so polling continues until location is on, stopGps sets
        // gpsForceStop, or destroy clears the queue.
        @Override
        public boolean handleMessage(Message message) {
            // 判断GPS开关没开，没开-->5s再次开启轮询
            gpsOpen = SensorOpenCheck.checkGpsOpen(_context);
            if (gpsForceStop) {
                return true;
            }
            // 打开了-->启动
            if (gpsOpen) {
                CommandResult result = (CommandResult) message.obj;
                SSensorController.this.startGps(result);
                return true;
            }
            // 没打开：没必要去提示
            LogUtil.log(TAG, "gpsOpen is false，开启轮询");
            // 发送延迟任务
            Message nextMessage = new Message();
            // A fresh Message is built because the one being handled is still in use by the
            // Looper, and sending an in-use message throws.
            nextMessage.obj = message.obj;
            // 5000毫秒后执行
            gpsHandler.sendMessageDelayed(nextMessage, 5000);
            return true;
        }
    });

    /**
     * Single receiver for beacon, signal, status and GPS data; it is read at each callback, so it
     * may be set or replaced after scanning starts.
     */
    public SensorDataListener sensorDataListener = null;

    public SensorReadyListener sensorReadyListener = null;

    /**
     * The context must be an Activity, or the cast below throws ClassCastException. Both dialogs
     * and permissionCheck must exist before checkSensorOpenStatus runs, since it reads
     * permissionIsAgree and drives seeklaneDialog. sensorReadyListener can only be set after
     * construction, so the onReady call in checkSensorOpenStatus does not fire from here.
     */
    public SSensorController(Context context) {

        // 接收上下文
        this._context = context;
        this._activity = (Activity) _context;

        // 初始化传感器设置弹窗
        seeklaneDialog = new SensorSettingsDialog(context);

        // 初始化locationDialog
        locationDialog = new LocationDialog(context);

        LogUtil.log(TAG, "SeeklaneSensorController初始化！");

        // 初始化权限
        this.initPermission();

        // 初始化一些传感器
        this.initSensor();

        // 检测一次传感器的开启情况,然后通知是否要打开对应的权限
        this.checkSensorOpenStatus();

        LogUtil.log(TAG, "SeeklaneSensorController初始化+checkSensorOpenStatus");

    }

    /**
     * Copies the three flags onto the dialog icons, then opens the dialog if any of Bluetooth,
     * location or permission is off; with all three on, no dialog is shown.
     */
    private void checkPermissionNeedShow() {

        LogUtil.log(TAG, "beacon is:" + beaconOpen + ";gps is:" + gpsOpen);

        LogUtil.log(TAG, "permissionIsAgree is:" + permissionIsAgree);
        if (beaconOpen) {
            seeklaneDialog.setBeaconState(true);
        } else {
            seeklaneDialog.setBeaconState(false);
        }
        if (gpsOpen) {
            seeklaneDialog.setGpsState(true);
        } else {
            seeklaneDialog.setGpsState(false);
        }
        if (permissionIsAgree) {
            seeklaneDialog.setPermissionState(true);
        } else {
            seeklaneDialog.setPermissionState(false);
        }
        if (!beaconOpen || !gpsOpen || !permissionIsAgree) {
            this.createSettingsDialog();
            return;
        }
    }

    /**
     * Reads the current Bluetooth and location switches into the shared flags; permissionIsAgree
     * must already have been set by initPermission.
     */
    private void checkSensorOpenStatus() {
        beaconOpen = SensorOpenCheck.checkBeaconOpen(_context);
        gpsOpen = SensorOpenCheck.checkGpsOpen(_context);
        if (sensorReadyListener != null) {
            sensorReadyListener.onReady();
        }
        this.checkPermissionNeedShow();
    }

    /**
     * 传感器设置弹窗，引导用户打开蓝牙、GPS和位置权限
     */
    private void createSettingsDialog() {
        // Each button opens a system screen for a result while the dialog stays open; onResume
        // refreshes its icons when the user returns.
        IDialog.OnCommonDialogClick commonClickListener = new IDialog.OnCommonDialogClick() {

            // 点击蓝牙开关按钮
            @Override
            public void beaconOpen() {
                LogUtil.log(TAG, "seeklaneDialog beacon开关按钮点击了!");
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                _activity.startActivityForResult(enableIntent, BEACON_RESULT_CODE);
            }

            // 点击gps按钮
            @Override
            public void gpsOpen() {
                LogUtil.log(TAG, "seeklaneDialog gps按钮点击了!");
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                _activity.startActivityForResult(intent, GPS_RESULT_CODE);
            }

            // 点击位置权限管理
            @Override
            public void locationOpen() {
                LogUtil.log(TAG, "seeklaneDialog location按钮点击了!");
                // The answer arrives through onRequestPermissionsResult with REQUEST_CODE, which
                // the host Activity must forward.
                permissionCheck.requestPermissions(_activity, REQUEST_CODE,
                        PermissionConstants.PERMISSIONS);
            }
        };
        // Listeners are reattached on every call, replacing earlier ones, before the dialog is
        // shown.
        seeklaneDialog.beaconButton.setOnClickListener(new BeaconOpenClickListener(seeklaneDialog, commonClickListener));
        seeklaneDialog.gpsButton.setOnClickListener(new GpsOpenClickListener(seeklaneDialog, commonClickListener));
        seeklaneDialog.locationButton.setOnClickListener(new LocationOpenClickListener(seeklaneDialog, commonClickListener));
        seeklaneDialog.dismissButton.setOnClickListener(new DialogDismissClickListener(seeklaneDialog));
        seeklaneDialog.show();
    }

    // 初始化权限
    private void initPermission() {
        // The permission status is read once here; after that only onResume rereads it, and only
        // while the dialog is showing.
        permissionCheck = new PermissionCheck(_activity, PermissionConstants.PERMISSIONS, REQUEST_CODE);

        permissionIsAgree = permissionCheck.getPermissionStatus();

    }

    // 初始化传感器
    private void initSensor() {
        // 创建定位和蓝牙sensor
        locationSensor = new GeoLocationSensor(_context.getApplicationContext());
        // Both sensors receive the application context rather than the Activity.
        beaconSensor = new BeaconSensor(_context.getApplicationContext());
    }

    // 公共方法-回调webview的
    public void callBackToWebView(CommandResult commandResult, String successMessage, String failMessage) {
        // Builds one JSON object and passes it to commandResult; a null commandResult makes the
        // call do nothing. A non-null successMessage wins, so "ok" yields an object whose success
        // and complete keys both hold "ok". Otherwise failMessage fills fail and complete, as with
        // startGps's "Gps功能未打开".
        if (commandResult != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                if (successMessage != null) {
                    jsonObject.put("success", successMessage);
                    jsonObject.put("complete", successMessage);
                    commandResult.onCommandResult(jsonObject.toString());
                } else {
                    jsonObject.put("fail", failMessage);
                    jsonObject.put("complete", failMessage);
                    commandResult.onCommandResult(jsonObject.toString());
                }

            } catch (JSONException exception) {
                // On JSONException the result is not delivered; the exception is only printed.
                exception.printStackTrace();
            }
        }
    }

    // 内置的销毁方法
    public void destroy() {
        // 移除GPS轮询任务
        gpsHandler.removeCallbacksAndMessages(null);
        // 销毁蓝牙控制器
        this.beaconSensor.destroy();
        // 销毁定位控制器
        this.locationSensor.destroy();
    }

    // get方法
    public boolean getBeaconOpenStatus() {
        // Both getters return cached flags, refreshed by the constructor, by onResume while the
        // dialog shows, by the GPS poll and, for Bluetooth, by startBeaconScan.
        return beaconOpen;
    }

    public boolean getLocationOpenStatus() {
        return gpsOpen;
    }

    /**
     * 发起权限申请后，会回调该方法，比较不同的回调确定不同的回调
     *
     * @param requestCode  请求码，代表了是哪个功能或者权限页面
     * @param permissions  权限的解析
     * @param grantResults 结果
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // This switch only logs; the handling is in the if chain below.
        switch (requestCode) {
            case REQUEST_CODE: {
                LogUtil.log(TAG, "onRequestPermissionsResult: REQUEST_CODE");
                break;
            }
            case BEACON_RESULT_CODE: {
                LogUtil.log(TAG, "onRequestPermissionsResult: BEACON_RESULT_CODE");
                break;
            }
            case GPS_RESULT_CODE: {
                LogUtil.log(TAG, "onRequestPermissionsResult: GPS_RESULT_CODE");
                break;
            }
            case LOCATION_RESULT_CODE: {
                LogUtil.log(TAG, "onRequestPermissionsResult: LOCATION_RESULT_CODE");
                break;
            }
        }
        // Only the first grant result is checked, and an empty array counts as refused.
        if (requestCode == REQUEST_CODE) {
            // 同意了位置权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LogUtil.log(TAG, "request (REQUEST_CODE)location permission页面返回：同意！");
                seeklaneDialog.setPermissionState(true);
            } else {
                LogUtil.log(TAG, "request (REQUEST_CODE)location permission页面返回：拒绝！");
                // 取消这个提示
                seeklaneDialog.setPermissionState(false);
                // After a refusal, the settings dialog is hidden and locationDialog is offered;
                // either of its buttons shows the settings dialog again.
                seeklaneDialog.dismiss();
                IDialog.OnConfirmDialogClick confirmDialogClick = new IDialog.OnConfirmDialogClick() {
                    @Override
                    public void confirmClick() {
                        // 重新显示弹窗
                        seeklaneDialog.show();
                        // 【打开应用详情页面，用户重新赋予权限】
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package: URI opens this app's own details page, where the permission
                        // can be granted by hand; that screen is started with
                        // LOCATION_RESULT_CODE.
                        intent.setData(Uri.parse("package:" + _activity.getPackageName()));
                        // 重新打开位置权限
                        _activity.startActivityForResult(intent, LOCATION_RESULT_CODE);
                    }

                    @Override
                    public void refuseClick() {
                        // 重新显示弹窗
                        seeklaneDialog.show();
                    }
                };

                locationDialog.confirmButton.setOnClickListener(new LocationDialogConfirmListener(locationDialog, confirmDialogClick));
                locationDialog.refuseButton.setOnClickListener(new LocationDialogRefuseListener(locationDialog, confirmDialogClick));

                locationDialog.show();

            }

        } else if (requestCode == BEACON_RESULT_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LogUtil.log(TAG, "beacon开关页面返回了：同意");
                seeklaneDialog.setBeaconState(true);
            } else {
                LogUtil.log(TAG, "beacon开关页面返回了：拒绝");
                seeklaneDialog.setBeaconState(false);
            }
        } else if (requestCode == GPS_RESULT_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LogUtil.log(TAG, "gps开关页面返回了：同意");
                seeklaneDialog.setGpsState(true);
            } else {
                LogUtil.log(TAG, "gps开关页面返回了：拒绝");
                seeklaneDialog.setGpsState(false);
            }
        } else if (requestCode == LOCATION_RESULT_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LogUtil.log(TAG, "request location permission页面返回了：同意");
                seeklaneDialog.setPermissionState(true);
            } else {
                LogUtil.log(TAG, "request location permission页面返回了：拒绝");
                seeklaneDialog.setPermissionState(false);
            }
        }
    }

    // 生命周期重载方法
    public void onResume() {
        // 第一次创建时跳过检测
        if (firstCreate) {
            // The first resume follows construction, which has just checked everything, so it is
            // skipped.
            firstCreate = false;
            return;
        }
        LogUtil.log(TAG, "SSensorController onResume dialog的show权限" + seeklaneDialog.isShowing());
        // States are refreshed only while the settings dialog is visible, that is, when the user
        // may be returning from a settings screen it opened.
        if (seeklaneDialog.isShowing()) {
            // 重新获取一下传感器以及权限的状态
            beaconOpen = SensorOpenCheck.checkBeaconOpen(_context);
            gpsOpen = SensorOpenCheck.checkGpsOpen(_context);
            permissionIsAgree = permissionCheck.getPermissionStatus();

            LogUtil.log(TAG, "SSensorController onResume permission:(" + beaconOpen + ";" + gpsOpen + ";" + permissionIsAgree + ")");

            // 如果beacon、gps和权限都是true
            if (beaconOpen && gpsOpen && permissionIsAgree) {
                // 消除弹窗
                seeklaneDialog.dismiss();
                // With all three enabled, the dialog closes and its icons are left unchanged.
                return;
            }

            // 再次获取图标变化
            if (beaconOpen) {
                seeklaneDialog.setBeaconState(true);
            } else {
                seeklaneDialog.setBeaconState(false);
            }
            if (gpsOpen) {
                seeklaneDialog.setGpsState(true);
            } else {
                seeklaneDialog.setGpsState(false);
            }
            if (permissionIsAgree) {
                seeklaneDialog.setPermissionState(true);
            } else {
                seeklaneDialog.setPermissionState(false);
            }
        }
    }

    // set方法
    public void setBeaconOpenTip(String beaconOpenTip) {
        this.beaconOpenTip = beaconOpenTip;
    }

    public void setGpsOpenTip(String gpsOpenTip) {
        this.gpsOpenTip = gpsOpenTip;
    }

    /**
     * The accuracy and power values pass straight to locationSensor and are not checked here.
     */
    public void setLocationAccuracy(int accuracy) {
        if (locationSensor != null) {
            locationSensor.setAccuracy(accuracy);
        }
    }

    public void setLocationPermissionTip(String locationPermissionTip) {
        this.locationPermissionTip = locationPermissionTip;
    }

    public void setLocationPower(int power) {
        if (locationSensor != null) {
            locationSensor.setPower(power);
        }
    }

    public void setNeedCheckPermission(boolean needCheckPermission) {
        this.needCheckPermission = needCheckPermission;
    }


    public void setNeedToastTipPermission(boolean needToastTipPermission) {
        this.needToastTipPermission = needToastTipPermission;
    }

    public void setSensorDataListener(SensorDataListener sensorDataListener) {
        this.sensorDataListener = sensorDataListener;
    }

    public void setSensorReadyListener(SensorReadyListener sensorReadyListener) {
        this.sensorReadyListener = sensorReadyListener;
        // onReady fires at once on registration, so a listener set after construction still learns
        // that the controller is ready.
        if (sensorReadyListener != null) {
            sensorReadyListener.onReady();
        }
    }

    public void setUUidList(ArrayList<String> uuidList) {
        if (this.beaconSensor != null) {
            this.beaconSensor.setUUidList(uuidList);
        }
    }

    // 启动蓝牙扫描
    public void startBeaconScan(CommandResult commandResult) {

        // previousBeaconOpen lets this method emit a status only on a transition. A change from
        // open to closed sends BeaconStatus(1, 0), a change from closed to open sends
        // BeaconStatus(0, 1), and no change sends nothing.
        boolean previousBeaconOpen = beaconOpen;
        beaconOpen = SensorOpenCheck.checkBeaconOpen(_context);

        // 先检测beacon状态，没打开则回调失败
        if (!beaconOpen) {
            callBackToWebView(commandResult, null, "蓝牙未打开");
            if (previousBeaconOpen && sensorDataListener != null) {
                sensorDataListener.onStatusChange(new BeaconStatus(1, 0));
            }
            return;
        }

        // 如果beacon之前没打开，说明现在打开了
        if (!previousBeaconOpen && sensorDataListener != null) {
            sensorDataListener.onStatusChange(new BeaconStatus(0, 1));
        }

        // beaconAlreadyStart blocks a second start and is cleared only by stopBeaconScan; the
        // switch check above still runs on every call.
        if (beaconAlreadyStart) {
            // 已经启动了就不需要再次启动
            return;
        }
        // 标记已启动
        beaconAlreadyStart = true;

        beaconSensor.start(commandResult);

        // The data listener is attached right after start, and it forwards each callback to
        // whatever sensorDataListener holds at that moment.
        beaconSensor.setBeaconDataListener(new BeaconSensor.BeaconDataListener() {
            @Override
            public void onDataChange(SBeacon beacon) {
                if (sensorDataListener != null) {
                    sensorDataListener.onBeaconData(beacon);
                }
            }

            @Override
            public void onSignalChange(SignalStatus signalStatus) {
                if (sensorDataListener != null) {
                    sensorDataListener.onSignalChange(signalStatus);
                }
            }

            @Override
            public void onStatusChange(BeaconStatus beaconStatus) {
                if (sensorDataListener != null) {
                    sensorDataListener.onStatusChange(beaconStatus);
                }
            }
        });
    }

    /**
     * Reads the cached gpsOpen rather than checking again; the poll refreshes it before calling
     * back in. When location is off, the failure goes to commandResult and a poll message holding
     * the same commandResult is posted for 5000 ms later.
     */
    public void startGps(CommandResult commandResult) {

        // A new start request clears any earlier stopGps flag so its poll can start GPS later.
        gpsForceStop = false;
        if (!gpsOpen) {
            // 提示没有打开
            callBackToWebView(commandResult, null, "Gps功能未打开");
            // 发送延迟任务
            Message message = new Message();
            message.obj = commandResult;
            // 5000毫秒后执行
            gpsHandler.sendMessageDelayed(message, 5000);
            LogUtil.log(TAG, "gpsOpen is false，无法开启GPS数据回调");
            return;
        }

        // gpsAlreadyStart blocks a second start and is cleared by stopGps.
        if (gpsAlreadyStart) {
            // 已经启动了就不需要再次启动
            return;
        }
        LogUtil.log(TAG, "startGps触发了!!!");
        // 已经打开Gps
        gpsAlreadyStart = true;
        // 注册Gps数据监听
        locationSensor.start(commandResult);
        locationSensor.setGeoDataListener(new GeoLocationSensor.GeoDataListener() {
            @Override
            public void onChange(Geolocation geolocation) {
                if (sensorDataListener != null) {
                    LogUtil.log(TAG, "sensorDataListener emitLocation----" + geolocation.toString());
                    sensorDataListener.onGpsData(geolocation);
                }
            }
        });
    }

    // 停止蓝牙扫描
    public void stopBeaconScan(CommandResult commandResult) {
        // Clearing the flag lets the next startBeaconScan reach beaconSensor.start again.
        beaconSensor.stop(commandResult);
        beaconAlreadyStart = false;
    }

    // 停止定位
    public void stopGps(CommandResult commandResult) {
        // gpsForceStop makes a pending poll message return without restarting GPS or posting
        // another; the next startGps clears it.
        locationSensor.stop(commandResult);
        gpsAlreadyStart = false;
        gpsForceStop = true;
    }

    // 自定义接口，所有传感器的数据都通过它向上回调
    public interface SensorDataListener {
        void onBeaconData(SBeacon beacon);

        void onGpsData(Geolocation location);

        void onSignalChange(SignalStatus signal);

        /**
         * Receives both the transition statuses built in startBeaconScan and the statuses
         * forwarded from BeaconSensor.
         */
        void onStatusChange(BeaconStatus status);
    }

    // 设置传感器准备完毕的监听器
    public interface SensorReadyListener {
        /**
         * Called from setSensorReadyListener on registration and from checkSensorOpenStatus.
         */
        void onReady();
    }
}
