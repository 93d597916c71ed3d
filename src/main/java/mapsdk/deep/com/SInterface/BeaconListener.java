package mapsdk.deep.com.SInterface;

import mapsdk.deep.com.CommandResult;

/**
 * Told when the page starts or stops the beacon search; the callback answers the page.
 */
public interface BeaconListener {
    void startBeacon(CommandResult commandResult);

    void stopBeacon(CommandResult commandResult);
}
