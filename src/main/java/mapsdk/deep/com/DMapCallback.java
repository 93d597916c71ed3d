/*
 * Notified when the map page reports its configuration ready.
 */
package mapsdk.deep.com;

public interface DMapCallback {
    void onMapReady();
}
