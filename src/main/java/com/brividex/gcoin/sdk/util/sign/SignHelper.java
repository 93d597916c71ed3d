/*
 * Signs and checks text with RSA: verify decodes an X.509 public key and sign decodes a PKCS#8
 * private key, both from Base64 with no line wraps, and both work on the text's bytes in the given
 * charset. Decoding or crypto failures are logged and returned as false or "", so callers see a
 * failed check rather than an exception. The key getters read string resources chosen by type.
 */
package com.brividex.gcoin.sdk.util.sign;

import android.content.Context;
import android.util.Base64;

import com.brividex.gcoin.sdk.R;
import com.brividex.gcoin.sdk.util.MethodUtils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA (SHA256withRSA) signatures of the SDK. Keys are Base64 (X.509 public, PKCS#8 private) and come
 * from the SDK's resources by type: verify type 0 = the caller's JSON, 2 = gateway replies; sign
 * type 1 = the SDK's own requests.
 */
public class SignHelper {

    private static final String ALGORITHM = "SHA256withRSA";

    public static boolean verify(String data, String sign, String publicKey, String charset) {
        // Null, empty or the text "null" in any of the three inputs returns false before any key
        // is parsed.
        if (MethodUtils.isEmpty(data) || MethodUtils.isEmpty(sign) || MethodUtils.isEmpty(publicKey)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
            Signature signature = Signature.getInstance(ALGORITHM);
            signature.initVerify(key);
            // The charset must match the one used for signing, since different bytes make the
            // check fail.
            signature.update(data.getBytes(charset));
            return signature.verify(Base64.decode(sign, Base64.NO_WRAP));
        } catch (Exception e) {
            MethodUtils.e("verify: " + e);
            return false;
        }
    }

    public static String sign(String data, String privateKey, String charset) {
        // There is no empty check here, so a null or malformed key or null data throws inside the
        // try and the method returns "".
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.NO_WRAP)));
            Signature signature = Signature.getInstance(ALGORITHM);
            signature.initSign(key);
            signature.update(data.getBytes(charset));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            MethodUtils.e("sign: " + e);
            return "";
        }
    }

    public static String getVerifyKey(Context context, int type) {
        // Type 2 selects the gateway-reply key, and every other type, 0 included, gets the caller
        // key.
        return context.getString(type == 2 ? R.string.gpay_gcoin_verify_key_2 : R.string.gpay_gcoin_verify_key_0);
    }

    public static String getSignKey(Context context, int type) {
        return context.getString(R.string.gpay_gcoin_sign_key_1);
    }
}
