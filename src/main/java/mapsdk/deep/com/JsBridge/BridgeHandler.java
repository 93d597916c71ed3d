package mapsdk.deep.com.JsBridge;

import mapsdk.deep.com.CommandResult;

/**
 * Handles one call of the page by name; the reply goes back through the callback.
 */
public interface BridgeHandler {
    void handler(String data, CommandResult callback);
}
