/*
 * Stand-in for Apache Cordova's PluginResult (part of the small replacement of the forked Cordova
 * 4.1.1 behind com.cyroza.mcp.wap): a status and the message as JSON text, which CordovaWebViewImpl
 * hands to the page's cordova.callbackFromNative. The status numbers are those cordova.js knows.
 */
package org.apache.cordova;

import org.json.JSONObject;

public class PluginResult {

    public enum Status {
        OK(1),
        CLASS_NOT_FOUND_EXCEPTION(2),
        INVALID_ACTION(7),
        JSON_EXCEPTION(8),
        ERROR(9);

        final int code;

        Status(int code) {
            this.code = code;
        }
    }

    private final Status status;
    private final String encodedMessage;

    public PluginResult(Status status) {
        this(status, "null");
    }

    PluginResult(Status status, String encodedMessage) {
        this.status = status;
        this.encodedMessage = encodedMessage;
    }

    PluginResult(Status status, JSONObject message) {
        this(status, message.toString());
    }

    static PluginResult ofText(Status status, String message) {
        return new PluginResult(status, JSONObject.quote(message));
    }

    Status getStatus() {
        return status;
    }

    String getEncodedMessage() {
        return encodedMessage;
    }
}
