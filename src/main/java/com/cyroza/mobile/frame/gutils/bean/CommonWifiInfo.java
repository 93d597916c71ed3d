/*
 * Holds a scanned Wi-Fi network's SSID and BSSID as given to the constructor.
 */
package com.cyroza.mobile.frame.gutils.bean;

/**
 * 扫描到的wifi
 */
public class CommonWifiInfo {
    public String ssid;
    public String bssid;

    public CommonWifiInfo(String ssid, String bssid) {
        this.ssid = ssid;
        this.bssid = bssid;
    }
}
