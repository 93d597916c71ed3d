package com.cyroza.smart.net;

public class Hex {

    /**
     * @return the bytes as lowercase hex digits, two per byte
     */
    public static String encodeHexStr(byte[] data) {
        return org.apache.commons.codec.binary.Hex.encodeHexString(data);
    }
}
