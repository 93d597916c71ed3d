/*
 * Produces random alphanumeric keys and wraps login request payloads in an encrypted envelope.
 * creatLoginDataDic can add the share id to the payload. It then encrypts the payload with DES
 * under a fresh 8-character random key and encrypts that key with RSA. It also takes a SHA-1
 * digest of the key followed by the ciphertext, and returns all three as a small JSON object.
 */
package com.cyroza.ecmall.business.login.task.base;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyroza.ecmall.business.login.c.RsaEncryptor;
import com.cyroza.ecmall.core.util.BDebug;
import com.cyroza.mobile.frame.gutils.crypto.DESUtils;
import com.cyroza.mobile.frame.gutils.crypto.HashUtils;
import com.cyroza.mobile.login.LoginManager;

import java.security.SecureRandom;
import java.util.Random;

public class RandomUtils {
    public static String getRandomKey() {
        return getRandomKey(8);
    }

    /**
     * Draws pwd_len characters with SecureRandom from the 62-entry table of lowercase letters,
     * uppercase letters and digits. nextInt(62) yields 0 to 61, so every draw lands in the table
     * and the loop runs exactly pwd_len times. A length of zero or less gives an empty string.
     */
    public static String getRandomKey(int pwd_len) {
        final int maxNum = 62;
        int i;
        int count = 0;
        char[] chars = {
                'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h',
                'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p',
                'q', 'r', 's', 't', 'u', 'v', 'w', 'x',
                'y', 'z', 'A', 'B', 'C', 'D', 'E', 'F',
                'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N',
                'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V',
                'W', 'X', 'Y', 'Z', '0', '1', '2', '3', '4',
                '5', '6', '7', '8', '9'};

        StringBuffer pwd = new StringBuffer("");
        Random r = new SecureRandom();
        while (count < pwd_len) {
            i = Math.abs(r.nextInt(maxNum));

            if (i >= 0 && i < chars.length) {
                pwd.append(chars[i]);
                count++;
            }
        }

        return pwd.toString();
    }

    public static String creatLoginDataDic(Context context, String jsonStr) {
        // An empty payload returns an empty string at once, not an envelope.
        if (TextUtils.isEmpty(jsonStr)) {
            return "";
        }
        String shareId = LoginManager.getLoginManager().getShareId();
        // When a share id is set, the payload must parse as a JSON object; it is re-serialised
        // with a shareuid key added.
        if (!TextUtils.isEmpty(shareId)) {
            JSONObject json = JSON.parseObject(jsonStr);
            json.put("shareuid", shareId);
            jsonStr = JSON.toJSONString(json);
        }

        BDebug.d("jsondata", "-----" + jsonStr);
        //2.添加加密参数
        String randomKey = getRandomKey();
        org.json.JSONObject jsonParam = new org.json.JSONObject();
        try {
            String gd = DESUtils.encryptDES(jsonStr, randomKey);
            String gr = RsaEncryptor.encryptText(context, randomKey);
            BDebug.d("randomKey", "-----" + gr);
            String gp = HashUtils.sha1(randomKey + gd);
            // The keys differ from the variable names: ge holds the DES ciphertext, gr the
            // RSA-encrypted key and gd the SHA-1 digest.
            jsonParam.put("ge", gd);
            jsonParam.put("gr", gr);
            jsonParam.put("gd", gp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonParam.toString();
    }
}
