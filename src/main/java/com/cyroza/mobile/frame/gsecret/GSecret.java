/*
 * Exposes a native library's key strings, DES and AES routines and signing through one lazily
 * created instance. The library loads when the class initializes, so the first use fails with an
 * error if it cannot be found. The jenAes and jdeAes pairs do Base64 AES in Java through AESUtils,
 * by default with the key from getLoginKeyJ, while enDes, deDes, enAes and deAes hand their input
 * to native code. signByso lowercases the native signature and returns "" when the library returns
 * null.
 */
package com.cyroza.mobile.frame.gsecret;

import java.nio.charset.Charset;

/**
 * 延签验签工具
 */
public class GSecret {
    //library 加载
    static {
        // A missing library raises UnsatisfiedLinkError during class initialization, so any first
        // touch of GSecret fails, not just native calls.
        System.loadLibrary("ggifutils");
    }

    /*********************************************************************************
     *  初始化相关                                                                    *
     *********************************************************************************/
    private static GSecret mInstance;

    private GSecret(){

    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static GSecret getInstance(){
        if(mInstance == null){
            synchronized (GSecret.class){
                if(mInstance == null){
                    mInstance = new GSecret();
                }
            }
        }
        return mInstance;
    }

    public native String getKeyV2();

    /**
     * 工具类
     */
    private native byte[] encryptDes(byte[] src);
    private native byte[] decryptDes(byte[] dest);
    private native byte[] encryptAes(String src);
    private native byte[] decryptAes(String dest);
    private native  String signlib(byte[] src);

    //登录获得公钥，对密码登录等用户敏感信息加密用
    public native String loginKey();
    //des密码加密
    public native String loginDesKey();
    //md5密码加密 新密码输入页面密码加密用
    public native String newRegisterMd5Key();
    //aes密码加密 新密码输入页面密码加密用
    public native String newRegisterAesKey();
    //快速登录md5密码加密
    public native String fastLoginMd5Key();
    //快速登录aes密码加密
    public native String fastLoginAesKey();
    //密码RSA加密
    public native String loginPrivatekey();
    //获取找回密码密钥
    public native String findPasswordKey();
    //J的aes加密密钥.
    public native String getLoginKeyJ();
    /**
     * J的aes加密.
     * @param sourceData
     * @return
     */
    public String jenAes(String sourceData){
        // The key is fetched from native code on every call; nothing caches it.
        return AESUtils.encryptToBase64(sourceData,getLoginKeyJ());
    }

    /**
     * J的aes加密
     * @param sourceData
     * @param key
     * @return
     */
    public String jenAes(String sourceData,String key){
        return AESUtils.encryptToBase64(sourceData,key);
    }

    /**
     * J的aes解密
     * @param sourceData
     * @return
     */
    public String jdeAes(String sourceData){
        return AESUtils.decryptFromBase64(sourceData,getLoginKeyJ());
    }

    /**
     * J的aes解密
     * @param sourceData
     * @param key
     * @return
     */
    public String jdeAes(String sourceData,String key){
        return AESUtils.decryptFromBase64(sourceData,key);
    }
    /**
     * 对外函数
     * @param plain
     * @return
     */
    public byte[] enDes(byte[] plain){
        return encryptDes(plain);
    }
    public byte[] deDes(byte[] cipher){
        return decryptDes(cipher);
    }
    public byte[] enAes(byte[] plain){
        // The bytes are decoded to a String with the default charset before the call, so the
        // native side receives text rather than raw bytes.
        return encryptAes(new String(plain,Charset.defaultCharset()));
    }
    public byte[] deAes(byte[] plain){
        return  decryptAes(new String(plain,Charset.defaultCharset()));
    }

    /**
     * Both overloads synchronize on the instance, so native signing calls run one at a time. This
     * one converts src with the platform default charset.
     */
    public synchronized String signByso(String src){
        String hexCode = signlib(src.getBytes());
        if(hexCode == null){
            return "";
        }else{
            return hexCode.toLowerCase();
        }
    }

    public synchronized String signByso(byte[] src){
        String hexCode = signlib(src);
        if(hexCode == null){
            return "";
        }else{
            return hexCode.toLowerCase();
        }
    }
}
