/*
 * Wraps javax.crypto AES in CBC mode with PKCS5 padding for byte-array encryption and decryption;
 * each call creates its own Cipher, so calls share no cipher state.
 */
package com.cyroza.smart.net;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCoder {

    /**
     * 密钥算法
     */
    private static final String KEY_ALGORITHM = "AES";

    /**
     * 加密/解密算法/工作模式/填充方式
     */
    private static final String DEFAULT_CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";

    /**
     * key must be 16, 24 or 32 bytes and iv 16 bytes, or init throws; padding always adds 1 to 16
     * bytes, so 20 bytes of input become 32 bytes of output.
     */
    public static byte[] encrypt(byte[] params, byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
        SecretKeySpec skeySpec = new SecretKeySpec(key, KEY_ALGORITHM);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
        return cipher.doFinal(params);
    }

    /**
     * Throws if the input length is not a multiple of 16 or the padding does not check out, such
     * as with a wrong key or iv.
     */
    public static byte[] decrypt(byte[] params, byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
        SecretKeySpec skeySpec = new SecretKeySpec(key, KEY_ALGORITHM);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
        return cipher.doFinal(params);
    }

}
