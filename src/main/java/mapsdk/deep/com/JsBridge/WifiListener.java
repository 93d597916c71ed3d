package mapsdk.deep.com.JsBridge;

/**
 * Told when the page starts or stops the wifi search.
 */
public interface WifiListener {
    void onStartWifi();

    void onStopWifi();
}
