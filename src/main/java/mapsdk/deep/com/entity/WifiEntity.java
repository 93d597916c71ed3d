package mapsdk.deep.com.entity;

/**
 * One wifi reading of a list sent to the page (onWifiUpdate); nothing in the app makes one.
 */
public class WifiEntity {
}
