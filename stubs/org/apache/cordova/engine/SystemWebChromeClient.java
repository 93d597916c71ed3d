/*
 * Stand-in for Apache Cordova's SystemWebChromeClient (part of the small replacement of the forked
 * Cordova 4.1.1 behind com.cyroza.mcp.wap). The wap code names it only as a type (its factory
 * method returns null), so it adds nothing to WebChromeClient.
 */
package org.apache.cordova.engine;

import android.webkit.WebChromeClient;

public class SystemWebChromeClient extends WebChromeClient {
}
