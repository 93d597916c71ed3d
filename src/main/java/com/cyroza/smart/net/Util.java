/*
 * Encrypts bytes with AESCoder and returns them hex-encoded, deriving the key and iv from a
 * 32-character app secret.
 */
package com.cyroza.smart.net;

import android.util.Log;

public class Util {

    private static final String TAG = Util.class.getSimpleName();

    public static String encodeHexStr(byte[] res,String appSecret){
        // The first 16 characters of the secret become the key and the last 16 the iv; any other
        // length, a null input or an encryption failure returns null.
        if (res != null && appSecret != null && appSecret.length() == 32) {
            try {
                byte[] encryptResult = AESCoder.encrypt(res, appSecret.substring(0, 16).getBytes(), appSecret.substring(16).getBytes());
                return Hex.encodeHexStr(encryptResult);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            Log.e(TAG, "加密输入信息有误.");
            return null;
        }
    }
}
