package mapsdk.deep.com.SInterface;

import mapsdk.deep.com.CommandResult;

/**
 * Told when the page starts or stops geolocation; the callback answers the page.
 */
public interface GeoLocationListener {
    void startLocation(CommandResult commandResult);

    void stopLocation(CommandResult commandResult);
}
