/*
 * Turns a byte array into Base64 text with the standard alphabet: three input bytes become four
 * characters, a one- or two-byte tail is padded with "=", and a space follows every 60 output
 * characters.
 */
package com.cyroza.ecmall.business.login.c;

/**
 * 基于Base64算法的编码器
 * The class models a code converter.
 */
public class Base64Encoder {

    private final static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();

    /**
     * Encode binary data using the base64 algorithm.
     * A space is inserted after every 15 groups of four characters.
     *
     * @param binaryData array containing binary data to encode.
     * @return Base64-encoded data.
     */
    public static String encode(byte[] binaryData) {

        int length = binaryData.length;
        // The capacity is only a starting size; the buffer grows as needed.
        StringBuffer encodedData = new StringBuffer((binaryData.length * 3) / 2);

        int lastTripletStart = length - 3;
        int i = 0;
        int groupCount = 0;
        // lastTripletStart is length - 3, so the loop takes only complete triplets; empty input
        // skips every branch and returns an empty string.
        while (i <= lastTripletStart) {
            int bits = (binaryData[i] & 0xFF) << 16 | (binaryData[(i + 1)] & 0xFF) << 8
                    | binaryData[(i + 2)] & 0xFF;

            encodedData.append(ALPHABET[(bits >> 18 & 0x3F)]);
            encodedData.append(ALPHABET[(bits >> 12 & 0x3F)]);
            encodedData.append(ALPHABET[(bits >> 6 & 0x3F)]);
            encodedData.append(ALPHABET[(bits & 0x3F)]);
            i += 3;

            // groupCount counts groups since the last space; the check first sees 14 on the 15th
            // group, so a space follows each 60 characters, even at the very end when the input
            // length is a multiple of 45 bytes.
            if (groupCount++ >= 14) {
                encodedData.append(" ");
                groupCount = 0;
            }
        }
        // Two leftover bytes give three characters and one "=": 0x4D 0x61 makes bits 0x4D6100,
        // which gives indices 19, 22 and 4, so "TWE=".
        if (i == length - 2) {
            int bits = (binaryData[i] & 0xFF) << 16 | (binaryData[(i + 1)] & 0xFF) << 8;
            encodedData.append(ALPHABET[(bits >> 18 & 0x3F)]);
            encodedData.append(ALPHABET[(bits >> 12 & 0x3F)]);
            encodedData.append(ALPHABET[(bits >> 6 & 0x3F)]);
            encodedData.append("=");
        } else if (i == length - 1) {
            int bits = (binaryData[i] & 0xFF) << 16;
            encodedData.append(ALPHABET[(bits >> 18 & 0x3F)]);
            encodedData.append(ALPHABET[(bits >> 12 & 0x3F)]);
            encodedData.append("==");
        }
        return encodedData.toString();
    }
}
