/*
 * Loads a native library when the class is initialized and declares one native method taking a
 * bank id.
 */
package com.brividex.gcoin.sdk.util;

public class JniUtil {

    static {
        System.loadLibrary("libGpayGcoinJni");
    }

    public static native String getPrivateKeyPass(int bankId);

}
