/*
 * Thin wrappers over Android Base64 with NO_WRAP, so encoded text never contains line breaks.
 */
package com.cyroza.mobile.frame.gsecret;

import android.util.Base64;

/**
 * Base64编解码（不换行）
 */
public class Base64Util {

    public static String encodeMessage(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Malformed input makes Base64.decode throw IllegalArgumentException.
     */
    public static byte[] decodeMessage(String message) {
        return Base64.decode(message, Base64.NO_WRAP);
    }
}
