/*
 * SHA-1 digest of a string's UTF-8 bytes, returned as hex text.
 */
package com.cyroza.mobile.frame.gutils.crypto;

import com.cyroza.mobile.frame.gsecret.HexUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要（十六进制）
 */
public class HashUtils {

    public static String sha1(String content) throws NoSuchAlgorithmException {
        // SHA-1 always yields 20 bytes, whatever the input length, including an empty string.
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(content.getBytes(StandardCharsets.UTF_8));
        return HexUtils.toHex(digest);
    }
}
