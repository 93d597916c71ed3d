/*
 * Stand-in for Apache Cordova's CordovaArgs (part of the small replacement of the forked Cordova
 * 4.1.1 behind com.cyroza.mcp.wap): the argument array of one cordova.exec call.
 */
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONObject;

public class CordovaArgs {
    private final JSONArray baseArgs;

    public CordovaArgs(JSONArray args) {
        this.baseArgs = args;
    }

    public String optString(int index) {
        return baseArgs.optString(index);
    }

    public int optInt(int index) {
        return baseArgs.optInt(index);
    }

    public JSONObject optJSONObject(int index) {
        return baseArgs.optJSONObject(index);
    }
}
