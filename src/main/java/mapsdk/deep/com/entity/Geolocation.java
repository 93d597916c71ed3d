/*
 * Copies one Android Location fix into plain fields that serialize for the page.
 */
package mapsdk.deep.com.entity;

import android.location.Location;

/**
 * One location fix as the page gets it (onGeoLocationUpdate).
 */
public class Geolocation {
    public double latitude;
    public double longitude;
    public double altitude;
    public float accuracy;
    public float heading;
    public float speed;
    public long timestamp;
    public String provider;

    public Geolocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        altitude = location.getAltitude();
        accuracy = location.getAccuracy();
        // Heading is the fix's bearing in degrees; speed is in metres per second and timestamp in
        // milliseconds since the epoch, as Location gives them.
        heading = location.getBearing();
        speed = location.getSpeed();
        timestamp = location.getTime();
        provider = location.getProvider();
    }

    @Override
    public String toString() {
        // Leaves out altitude, heading and speed.
        return "Geolocation{latitude=" + latitude + ", longitude=" + longitude + ", accuracy=" + accuracy
                + ", provider=" + provider + ", timestamp=" + timestamp + "}";
    }
}
