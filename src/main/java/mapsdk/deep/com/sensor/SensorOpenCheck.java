/*
 * Static checks of whether Bluetooth and location are switched on, which the controller calls at
 * construction, on resume, before starting sensors and while polling.
 */
package mapsdk.deep.com.sensor;

import sdk.internal.common.log.LogUtil;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.location.LocationManager;

public class SensorOpenCheck {

    /**
     * Returns false when the Bluetooth service or adapter is missing or the adapter is disabled,
     * and true only when it is enabled.
     */
    public static boolean checkBeaconOpen(Context context) {
        BluetoothManager mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (mBluetoothManager == null) {
            LogUtil.log("不支持蓝牙");
            return false;
        }
        BluetoothAdapter mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            // Device does not support Bluetooth
            LogUtil.log("mBluetoothAdapter == null");
            return false;
        }
        // 蓝牙可用，但是没有打开
        if (!mBluetoothAdapter.isEnabled()) {
            return false;
        }
        LogUtil.log("蓝牙本来已经打开");
        return true;
    }

    public static boolean checkGpsOpen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
        // 判断GPS或网络定位是否开启
        boolean gpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Location counts as on if either the GPS or the network provider is enabled, so
        // network-only location passes.
        return gpsEnable || networkEnable;
    }
}
