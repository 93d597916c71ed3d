package com.cyroza.ecmall.core.util;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * The user agent of the app's web pages: the system's, followed by the app name and version.
 */
public class WapUaUtils {

    public static String createWebUa(Context context, String appName, String version) {
        String systemUa;
        try {
            systemUa = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            systemUa = System.getProperty("http.agent", "");
        }
        return systemUa + " " + appName + "/" + version;
    }
}
