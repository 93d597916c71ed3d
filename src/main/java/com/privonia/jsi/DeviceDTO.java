/*
 * Plain holder for device language, photo type, type, system version and UUID strings.
 */
package com.privonia.jsi;

class DeviceDTO {
    public String language;
    public String photoType;
    public String type;
    public String systemVersion;
    public String UUID;
}
