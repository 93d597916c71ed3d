package mapsdk.deep.com.entity;

/**
 * A change of the bluetooth state: 1 on, 0 off.
 */
public class BeaconStatus {
    public int oldStatus;
    public int newStatus;

    public BeaconStatus(int oldStatus, int newStatus) {
        this.oldStatus = oldStatus;
        this.newStatus = newStatus;
    }
}
