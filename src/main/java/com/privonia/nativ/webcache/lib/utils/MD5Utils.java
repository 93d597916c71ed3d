/*
 * Hashes a string with MD5 and renders the digest bytes as hex, in upper case unless the caller
 * asks otherwise. getMD5 returns an empty string if the digest cannot be computed.
 */
package com.privonia.nativ.webcache.lib.utils;

import java.security.MessageDigest;

public class MD5Utils {

    public static String getMD5(String content){
        return getMD5(content,true);
    }

    public static String getMD5(String content,boolean isUpperCase) {
        try {
            MessageDigest digest=MessageDigest.getInstance("MD5");
            byte[] bys=digest.digest(content.getBytes());

             return  bytesToHex(bys,isUpperCase);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    public static String bytesToHex(byte[] bys,boolean isUpperCase){
        StringBuffer hexValue=new StringBuffer();
        for(int i=0;i<bys.length;i++){
            // Masking with 0xff turns a signed byte such as -1 into 255, so it prints as ff rather
            // than ffffffff.
            int val=((int)bys[i])&0xff;

            // Values below 16 get a leading zero, so 0x0a becomes 0a. Each byte takes two
            // characters, which gives 32 for an MD5 digest.
            if(val<0x10){
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        if(isUpperCase){
            return hexValue.toString().toUpperCase();
        }else {
            return hexValue.toString().toLowerCase();
        }
    }


}
