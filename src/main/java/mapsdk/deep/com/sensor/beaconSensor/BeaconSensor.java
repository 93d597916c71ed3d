/*
 * Runs a Bluetooth LE scan, turns each advertisement carrying iBeacon manufacturer data into an
 * SBeacon, and passes it to the listener. It also watches the adapter's state broadcasts to report
 * on/off changes. start registers the state receiver once and starts the scan, stop ends the scan,
 * and destroy stops the scan and unregisters the receiver. Page commands are answered as JSON
 * through reply, and the UUID filter and listener are read on every scan result.
 */
package mapsdk.deep.com.sensor.beaconSensor;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import mapsdk.deep.com.CommandResult;
import mapsdk.deep.com.JsBridge.CallbackValue;
import mapsdk.deep.com.entity.BeaconStatus;
import mapsdk.deep.com.entity.SBeacon;
import mapsdk.deep.com.entity.SignalStatus;
import sdk.internal.common.log.LogUtil;

/**
 * Scans for iBeacons over Bluetooth LE and reports each reading (only beacons of the UUID list,
 * when one is set) and each change of the bluetooth state (1 on, 0 off).
 */
public class BeaconSensor {
    private static final String TAG = "BeaconSensor";
    // iBeacon advertisement: Apple's company id, then type 0x02, length 0x15, uuid (16), major (2),
    // minor (2), measured power (1)
    private static final int APPLE_COMPANY_ID = 0x004C;

    private final Context context;
    private final BluetoothAdapter adapter;
    /**
     * An empty list means no filter: every beacon is reported.
     */
    private final List<String> uuidList = new ArrayList<>();
    /**
     * Non-null only while a scan started by start is running; stop checks it to know whether there
     * is a scan to end.
     */
    private BluetoothLeScanner scanner;
    private BeaconDataListener beaconDataListener;
    private boolean stateReceiverRegistered;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            SBeacon beacon = parse(result);
            if (beacon != null && beaconDataListener != null) {
                beaconDataListener.onDataChange(beacon);
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                onScanResult(0, result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            LogUtil.log(TAG, "scan failed: " + errorCode);
        }
    };

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int previous = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_OFF);
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
            // Every state other than STATE_ON counts as off. So STATE_ON to STATE_TURNING_OFF
            // reports 1 to 0, and the later step to STATE_OFF is 0 to 0 and is dropped.
            int oldStatus = previous == BluetoothAdapter.STATE_ON ? 1 : 0;
            int newStatus = state == BluetoothAdapter.STATE_ON ? 1 : 0;
            if (oldStatus != newStatus && beaconDataListener != null) {
                beaconDataListener.onStatusChange(new BeaconStatus(oldStatus, newStatus));
            }
        }
    };

    public BeaconSensor(Context context) {
        this.context = context;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
    }

    @SuppressLint("MissingPermission")
    public void start(CommandResult commandResult) {
        // The receiver stays registered across stop and start calls; only destroy takes it off.
        if (!stateReceiverRegistered) {
            context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            stateReceiverRegistered = true;
        }
        // A disabled or absent adapter leaves scanner null, which answers the page with a fail
        // message instead of starting a scan.
        scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            reply(commandResult, null, "Bluetooth LE is not available");
            return;
        }
        scanner.startScan(scanCallback);
        reply(commandResult, "Start Beacon Success!", null);
    }

    @SuppressLint("MissingPermission")
    public void stop(CommandResult commandResult) {
        if (scanner != null) {
            scanner.stopScan(scanCallback);
            scanner = null;
        }
        reply(commandResult, "Stop Beacon Success!", null);
    }

    public void destroy() {
        // A null callback makes reply send nothing.
        stop(null);
        if (stateReceiverRegistered) {
            context.unregisterReceiver(stateReceiver);
            stateReceiverRegistered = false;
        }
    }

    public void setUUidList(ArrayList<String> uuidList) {
        // Copies the given list, so later changes to the caller's list do not change the filter;
        // null clears the filter.
        this.uuidList.clear();
        if (uuidList != null) {
            this.uuidList.addAll(uuidList);
        }
    }

    public void setBeaconDataListener(BeaconDataListener beaconDataListener) {
        this.beaconDataListener = beaconDataListener;
    }

    private SBeacon parse(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        byte[] data = record == null ? null : record.getManufacturerSpecificData(APPLE_COMPANY_ID);
        // The 23 bytes run from index 0 to 22: two header bytes, the uuid at 2..17, major at
        // 18..19, minor at 20..21 and measured power at 22.
        if (data == null || data.length < 23 || data[0] != 0x02 || data[1] != 0x15) {
            return null;
        }
        StringBuilder hex = new StringBuilder();
        for (int i = 2; i < 18; i++) {
            hex.append(String.format("%02x", data[i] & 0xff));
            // Dashes after bytes 5, 7, 9 and 11 give the 8-4-4-4-12 lower-case hex groups of a
            // UUID string.
            if (i == 5 || i == 7 || i == 9 || i == 11) {
                hex.append('-');
            }
        }
        String uuid = hex.toString();
        // The filter ignores case, so upper-case entries in the list still match the lower-case
        // hex.
        if (!uuidList.isEmpty() && !containsIgnoreCase(uuidList, uuid)) {
            return null;
        }
        // Major and minor are read big-endian and unsigned: bytes 0x01 and 0x02 give 0x0102 = 258.
        int major = ((data[18] & 0xff) << 8) | (data[19] & 0xff);
        int minor = ((data[20] & 0xff) << 8) | (data[21] & 0xff);
        // data[22] is a signed byte, so a measured power of 0xC5 becomes txPower -59.
        return new SBeacon(uuid, major, minor, result.getRssi(), data[22]);
    }

    private static boolean containsIgnoreCase(List<String> list, String value) {
        for (String item : list) {
            if (item.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    private static void reply(CommandResult commandResult, String success, String fail) {
        if (commandResult != null) {
            // complete repeats whichever of success or fail is set; the unset one is null, and
            // Gson leaves null fields out by default.
            String complete = success != null ? success : fail;
            commandResult.onCommandResult(new Gson().toJson(new CallbackValue<>(success, fail, complete)));
        }
    }

    public interface BeaconDataListener {
        void onDataChange(SBeacon beacon);

        void onSignalChange(SignalStatus signalStatus);

        void onStatusChange(BeaconStatus beaconStatus);
    }
}
