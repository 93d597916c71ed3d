package com.brividex.gcoin.sdk.util.crypto;

import android.util.Base64;

import com.brividex.gcoin.sdk.util.MethodUtils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the "data" of a gateway reply: Base64 of AES (ECB, PKCS#5) with the SDK's transport key,
 * a key made for the local gateway stand-ins.
 */
public class CipherUtil {

    static final String TRANSPORT_KEY = "+sgDpVDOlLWvTUBSoFR17Q==";

    /** The plain text, or "" when the text is no ciphertext of this key. */
    public static String decrypt(String data) {
        if (MethodUtils.isEmpty(data)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decode(TRANSPORT_KEY, Base64.NO_WRAP), "AES"));
            return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            MethodUtils.e("decrypt: " + e);
            return "";
        }
    }
}
