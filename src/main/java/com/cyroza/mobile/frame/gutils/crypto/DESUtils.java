/*
 * DES/ECB/PKCS5 encryption of text to Base64 and back, with a new Cipher built for each call.
 */
package com.cyroza.mobile.frame.gutils.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密（DES/ECB/PKCS5Padding，结果Base64）
 */
public class DESUtils {

    public static String encryptDES(String content, String key) throws Exception {
        // Padding fills whole 8-byte blocks: 5 bytes of UTF-8 become 8 (12 Base64 characters), and
        // 8 bytes become 16.
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decryptDES(String content, String key) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(content, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // Only the key's first 8 UTF-8 bytes count; a shorter key throws InvalidKeyException.
        DESKeySpec keySpec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
        return cipher;
    }
}
