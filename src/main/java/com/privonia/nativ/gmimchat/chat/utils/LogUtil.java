/*
 * Forwards debug messages to Log.d, using the tag "chatui" unless a tag is given.
 */
package com.privonia.nativ.gmimchat.chat.utils;

import android.util.Log;

public class LogUtil {

    public static void d(String message) {
        Log.d( "chatui", message);
    }

    public static void d(String key, String message) {
        Log.d(key, message);
    }

}
