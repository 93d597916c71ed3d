/*
 * Listener for Bluetooth and signal status transitions, each reported as an old and a new integer
 * status.
 */
package mapsdk.deep.com;

public interface DBluetoothListener {
    void onBluetoothStatusChanged(int oldStatus, int newStatus);
    void onSignalStatusChanged(int oldStatus, int newStatus);
}
