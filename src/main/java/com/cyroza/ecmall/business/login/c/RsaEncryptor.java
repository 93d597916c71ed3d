/*
 * Encrypts text with an RSA public key read from an X.509 certificate in the app's assets and
 * returns the result as Base64. encryptText gets the key through loadPublicKey, which caches it in
 * the static publicKey field. encryptWithKey then turns the text into default-charset bytes, and
 * rsaEncryptChunked splits them into blocks of at most 245 bytes. rsaEncryptBlock encrypts each
 * block with RSA/ECB/PKCS1Padding, and the joined ciphertext goes to Base64Encoder.
 */
package com.cyroza.ecmall.business.login.c;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.mobile.login.LoginManager;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

/**
 * RSA加密工具类
 */
public class RsaEncryptor {

    /**
     * Set once by loadPublicKey under the class lock and reused by every later call; it stays null
     * after a failed load, so the next call tries again.
     */
    public static PublicKey publicKey;

    /**
     * Placed between the raw ciphertexts of consecutive blocks, before Base64 encoding; a
     * single-block result has no separator.
     */
    public static final byte[] separator = "#PART#".getBytes();

    /**
     * rsa加密并对加密文本base64编码后返回
     *
     * @param context
     * @param plainText 需要加密的文本
     * @return  加密后的文本，失败时返回空字符串
     */
    public static String encryptText(Context context, String plainText){
        // Any failure is caught below and leaves this empty string as the result, including a key
        // that could not be loaded.
        String encrypted = "";
        try {
            Key encryptionKey = getEncryptionKey(context);
            encrypted = encryptWithKey(plainText, encryptionKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }

    /**
     * 获取用于加密的key
     *
     * @return the encryption key
     */
    public static Key getEncryptionKey(Context context) {
        return loadPublicKey(context);
    }

    /**
     * 通过公钥对数据加密，并进行base64编码
     *
     * @param plainText 需要加密的文本
     * @param publicKey the public key to use.
     * @return result
     */
    public static String encryptWithKey(String plainText, Key publicKey) throws Exception {
        // The key travels on as its encoded bytes and is rebuilt into a PublicKey for each block.
        byte[] result = rsaEncryptChunked(plainText.getBytes(Charset.defaultCharset()), publicKey.getEncoded());
        String encryptedText = Base64Encoder.encode(result);

        return encryptedText;
    }

    /**
     * 加载公钥，读取存放在assets目录下的公钥证书，导出公钥用于文本加密
     * 如果有对应自定义的公钥文件，则使用自定义的，否则使用默认的
     *
     * @param context
     * @return
     */
    public static PublicKey loadPublicKey(Context context) {
        synchronized (RsaEncryptor.class) {
            // Once a key is cached, later changes to the custom key name or to the environment
            // have no effect.
            if (publicKey == null) {
                try {
                    // A custom asset name from LoginManager takes precedence over the choice by
                    // environment.
                    if (!TextUtils.isEmpty(LoginManager.getLoginManager().getRsaPublicKey())) {//自定义公钥证书
                        InputStream certificateStream = context.getResources().getAssets().open(LoginManager.getLoginManager().getRsaPublicKey());
                        publicKey = readPublicKey(certificateStream);
                    } else {//默认公钥证书
                        String rsaFileName="rsa_public_key.der";
                        // Environments "0" and "1" pick their own files; "2" or any other value,
                        // null included, keeps the default file name.
                        String env = LoginManager.getLoginManager().getEnvironment();
                        if("0".equals(env)) {
                            rsaFileName="rsa_public_key_uat.der";
                        }else if("1".equals(env)) {
                            rsaFileName="rsa_public_key_pre.der";
                        }else if("2".equals(env)) {
                            rsaFileName="rsa_public_key.der";
                        }

                        InputStream certificateStream = context.getResources().getAssets().open(rsaFileName);
                        publicKey = readPublicKey(certificateStream);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return publicKey;
        }
    }

    /** The public key of the X.509 certificate in the stream, which is closed afterwards. */
    private static PublicKey readPublicKey(InputStream certificateStream) throws Exception {
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            // The finally block below closes the stream even when certificate parsing throws.
            Certificate certificate = factory.generateCertificate(certificateStream);

            return certificate.getPublicKey();
        } finally {
            certificateStream.close();
        }
    }

    /**
     * 这里对外提供的rsaEncrypt使用了自动分块的功能
     * 如果需要加密的原始数据大于245字节，则会被拆分为若干个小段分别加密，
     * 各段密文之间以特殊分割符连接。
     *
     * 警告：此方法提供的可靠性依赖密钥长度的正确性。
     *
     * @param datas data to encrypt
     * @param pubKey the RSA public key.
     * @return the resulting encrypted data.
     * @throws Exception if the key or the encryption fails
     */
    private static byte[] rsaEncryptChunked(byte[] datas, byte[] pubKey) throws Exception {
        int total = datas.length;
        // 245 bytes is the PKCS#1 v1.5 limit for a 2048-bit key, which is 256 minus 11 padding
        // bytes; input of that size or smaller is encrypted as one block.
        if (total <= 245) {
            return rsaEncryptBlock(datas, pubKey);
        } else {
            List<Byte> chunkedData = new ArrayList<Byte>(2048);
            byte[] buffer = new byte[245];

            int bufferPointer = 0;
            boolean firstChunk = true;
            for (int i = 0; i < total; i++) {
                buffer[bufferPointer++] = datas[i];

                // A block is flushed when the buffer is full or the last byte is reached, and the
                // separator is written before every block except the first.
                if (bufferPointer == 245 || i == total - 1) {
                    if (!firstChunk) {
                        for (byte b : separator) {
                            chunkedData.add(b);
                        }
                    } else {
                        firstChunk = false;
                    }

                    byte[] encryptedChunk = rsaEncryptBlock(buffer, pubKey);
                    for (byte b : encryptedChunk) {
                        chunkedData.add(b);
                    }

                    // The next buffer is sized to the bytes left, because rsaEncryptBlock encrypts
                    // the whole array: for 500 bytes the blocks hold 245, 245, then min(245, 10) =
                    // 10 bytes, giving C1, separator, C2, separator, C3.
                    buffer = i != total - 1 ? new byte[Math.min(245, total - i - 1)] : null;
                    bufferPointer = 0;
                }
            }

            // Unboxes the collected bytes into the plain array that encryptWithKey encodes.
            int index = 0;
            byte[] data = new byte[chunkedData.size()];
            for (Byte b : chunkedData) {
                data[index++] = b;
            }

            return data;
        }
    }

    /**
     * 使用RSA/ECB/PKCS1Padding对单个分组加密。
     *
     * @param datas Plain text (can be recovered after decryption)
     * @param pubKey Key for encryption
     * @return The encrypted data
     * @throws Exception if the key or the encryption fails
     */
    private static byte[] rsaEncryptBlock(byte[] datas, byte[] pubKey) throws Exception {
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(pubKey);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(keySpec);
        // PKCS#1 v1.5 padding is randomized, so the same block encrypts to different bytes on each
        // call; doFinal throws if datas is longer than the key size minus 11 bytes.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        byte[] encryptedText = cipher.doFinal(datas);

        return encryptedText;
    }
}
