package a.a.a.a;

import com.google.gson.Gson;

import mapsdk.deep.com.CommandResult;
import mapsdk.deep.com.JsBridge.BridgeHandler;
import mapsdk.deep.com.JsBridge.CallbackValue;

/**
 * Stand-in for the map vendor's default bridge handler: a call of a name no handler is registered
 * for fails.
 */
public class d implements BridgeHandler {
    @Override
    public void handler(String data, CommandResult callback) {
        if (callback != null) {
            callback.onCommandResult(new Gson().toJson(new CallbackValue<>(null, "false", "false")));
        }
    }
}
