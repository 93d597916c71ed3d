/*
 * Holds a position as latitude and longitude strings plus address parts from country down to
 * street.
 */
package com.privonia.jsi;

class LocationDTO {
    public String latitude;
    public String longitude;
    public String address;
    public String country;
    public String province;
    public String city;
    public String district;
    public String street;
}
