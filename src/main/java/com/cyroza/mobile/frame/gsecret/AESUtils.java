/*
 * Wraps AES in ECB mode with PKCS5 padding behind string helpers that differ only in how
 * ciphertext travels as text: raw ISO-8859-1 characters, Base64 through Base64Util, or hex through
 * HexUtils. The byte-level encrypt and decrypt build a fresh Cipher per call and throw on failure.
 * The string helpers except decryptFromHex catch everything and return "", so an empty result
 * means empty input or any failure. Plaintext and keys become bytes with the platform default
 * charset, and the key bytes must be 16, 24 or 32 long to form a valid AES key.
 */
package com.cyroza.mobile.frame.gsecret;

import android.text.TextUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密、解密工具（AES/ECB/PKCS5Padding）
 */
public class AESUtils {

    private static final String ALGORITHM = "AES";// 加密计算方式
    private static final String KEY_AES_SPEC = "AES/ECB/PKCS5Padding";
    
    private static SecretKeySpec getSecretKeySpec(byte[] key) {
        return new SecretKeySpec(key, ALGORITHM);
    }

    private static Cipher getCipher(byte[] key, int encryptOrDecrypt) {
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance(KEY_AES_SPEC);
        } catch (NoSuchAlgorithmException e2) {
            e2.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        try {
            cipher.init(encryptOrDecrypt, getSecretKeySpec(key));
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return cipher;
    }

    /**
     * 加密
     */
    public static String encrypt(String content, String key) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            // ISO-8859-1 maps each byte 0–255 to exactly one char, so decrypt can recover the same
            // bytes with getBytes("ISO-8859-1"); a multi-byte charset would not round-trip them.
            return new String(encrypt(content.getBytes(), key.getBytes()), "ISO-8859-1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 加密
     */
    public static String encryptToBase64(String content, String key){
        try {
            if (TextUtils.isEmpty(content) || TextUtils.isEmpty(key)) {
                return "";
            }
            return Base64Util.encodeMessage(encrypt(content.getBytes(), key.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    
    public static String encryptToHex(String content, String key){
        if(TextUtils.isEmpty(content) || TextUtils.isEmpty(key)){
            return "";
        }
        try {
            return HexUtils.toHex(encrypt(content.getBytes(), key.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 加密
     */
    public static byte[] encrypt(byte[] content, byte[] key) throws Exception {

        SecretKeySpec skeySpec = new SecretKeySpec(key, ALGORITHM);
        Cipher cipher = Cipher.getInstance(KEY_AES_SPEC);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

        // Output is the input length rounded up to the next multiple of 16: 5 bytes give 16, and
        // 16 bytes give 32 because a full padding block is added.
        byte[] encrypted = cipher.doFinal(content);
        return encrypted;
    }

    /**
     * 解密
     */
    public static String decrypt(String encryptData, String key) {
        try {
        	if (TextUtils.isEmpty(key) || TextUtils.isEmpty(encryptData)) {
                return "";
            }
            // Decrypted bytes become text with the platform default charset, matching the
            // getBytes() used when encrypting.
            return new String(decrypt(encryptData.getBytes("ISO-8859-1"), key.getBytes()));
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        return "";
    }
    
    /**
     * 解密
     */
    public static String decryptFromBase64(String encryptData, String key){
        try {
            // Only the data is checked here; an empty or null key fails when the key spec is
            // built, and the catch turns that into "".
            if (TextUtils.isEmpty(encryptData)) {
                return "";
            }
            byte[] encrypted = Base64Util.decodeMessage(encryptData);
            if(encrypted == null || encrypted.length == 0){
                return "";
            }
            byte[] decrypt = decrypt(encrypted, key.getBytes());
            return new String(decrypt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    
    /**
     * Unlike the other string helpers, this one lets decoding and decryption failures propagate to
     * the caller.
     */
    public static String decryptFromHex(String encryptData, String key) throws Exception{
        if(TextUtils.isEmpty(encryptData)){
            return "";
        }
        byte[] encrypted = HexUtils.toByte(encryptData);
        if(encrypted == null || encrypted.length == 0){
            return "";
        }
        byte[] decrypt = decrypt(encrypted, key.getBytes());
        return new String(decrypt);
    }
    
    public static byte[] decrypt(byte[] cypherContent, byte[] key) throws Exception {

        SecretKeySpec skeySpec = new SecretKeySpec(key, ALGORITHM);
        Cipher cipher = Cipher.getInstance(KEY_AES_SPEC);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);

        byte[] encrypted1 = cypherContent;
        // Throws if the input length is not a multiple of 16 or the padding does not check out, as
        // happens when the key is wrong.
        byte[] original = cipher.doFinal(encrypted1);
        return original;
    }

}
