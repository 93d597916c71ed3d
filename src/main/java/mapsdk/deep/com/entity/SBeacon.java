package mapsdk.deep.com.entity;

/**
 * One iBeacon reading. Two readings are equal when they come from the same beacon (uuid, major,
 * minor), whatever their signal strength.
 */
public class SBeacon {
    public String uuid;
    public int major;
    public int minor;
    public int rssi;
    public int txPower;

    public SBeacon(String uuid, int major, int minor, int rssi, int txPower) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.rssi = rssi;
        this.txPower = txPower;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SBeacon)) {
            return false;
        }
        SBeacon other = (SBeacon) o;
        return major == other.major && minor == other.minor && uuid.equalsIgnoreCase(other.uuid);
    }

    @Override
    public int hashCode() {
        return (uuid.toLowerCase().hashCode() * 31 + major) * 31 + minor;
    }
}
