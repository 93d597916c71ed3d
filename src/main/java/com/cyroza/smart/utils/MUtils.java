/*
 * Produces lowercase hex MD5 digests of strings and builds request signatures by hashing fields
 * joined with '|'.
 */
package com.cyroza.smart.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MUtils {

    /**
     * 32位MD5加密
     *
     * @param text 要加密的字符串
     * @return 加密字符串
     */
    public static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, which therefore decides the digest of
            // non-ASCII text.
            md.update(text.getBytes());
            byte[] digest = md.digest();
            StringBuilder result = new StringBuilder("");
            int temp;
            for (int i = 0; i < digest.length; i++) {
                temp = digest[i];
                // Turns the signed byte into 0..255 and pads values below 16, so each byte gives
                // exactly two hex digits. For example, -1 becomes 255, "ff", and 10 becomes "0a";
                // 16 bytes give 32 characters.
                if (temp < 0) {
                    temp += 256;
                }
                if (temp < 16) {
                    result.append("0");
                }
                result.append(Integer.toHexString(temp));
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Returns an empty string if MD5 is unavailable.
            return "";
        }
    }

    /**
     * 用于对请求签名
     * @param HttpMethod
     * @param apiPath
     * @param AWSKey
     * @param Nonce
     * @param Timestamp
     * @return 签名
     */
    public static String getSignature(String HttpMethod, String apiPath, String AWSKey, long Nonce, long Timestamp) {
        return md5(HttpMethod + "|" + apiPath + "|" + AWSKey + "|" + Nonce + "|" + Timestamp);
    }
}
