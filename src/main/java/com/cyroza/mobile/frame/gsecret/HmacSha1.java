/*
 * Computes HMAC-SHA1 of a value under a key and returns it as 40 lowercase hex characters, one
 * pair per byte of the 20-byte digest. The String overload converts both inputs with the platform
 * default charset and returns "" for a null key.
 */
package com.cyroza.mobile.frame.gsecret;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSha1 {
	
	private static char[]hexChars=new char[]{
		'0','1','2','3','4','5','6','7',
		'8','9','a','b','c','d','e','f'
	};
	
	public static String sign(String value, String key) {
		String keyStr = key;
		String hexString = "";
		if (keyStr == null)return "";
		byte[] valueByte = value.getBytes();
		byte[] keyByte = keyStr.getBytes();
		byte[] resultByte = HmacSHA1(valueByte, keyByte);
		hexString = byteArrayToHexString(resultByte);
		return hexString;
	}

	public static String sign(byte[] value, byte [] key) {
		String hexString = "";
		byte[] resultByte = HmacSHA1(value, key);
		hexString = byteArrayToHexString(resultByte);
		return hexString;
	}
	
	/**
	 * Returns null if the algorithm is unavailable or the key is rejected, after printing the
	 * stack trace.
	 */
	private static byte[] HmacSHA1(byte[] value, byte[] key) {
		byte[] result = null;
		try {
			SecretKeySpec signingKey = new SecretKeySpec(key, "HmacSHA1");
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(signingKey);
			result = mac.doFinal(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Encodes bytes from fromIndex inclusive to toIndex exclusive, two chars per byte, e.g. 0x3C
	 * gives "3c"; a null array gives null.
	 */
	private static String byteArrayToHexString(byte[] byteArray, int fromIndex, int toIndex) {
		String hexString=null;
		if (byteArray != null) {
			StringBuilder result = new StringBuilder(byteArray.length*2);
			for(int index=fromIndex; index<toIndex; index++) {
				// 取出这个字节的高4位，得到一个0-15之间的数据，通过hexChars的索引得到字符
				int high = (byteArray[index] & 0xF0)>>>4;
				result.append(hexChars[high]);
				// 取出这个字节的低4位，与0x0f与运算，得到一个0-15之间的数据，通过hexChars的索引得到字符
				result.append(hexChars[byteArray[index] & 0x0F]);
			}
			hexString = result.toString();
		}
		return hexString;
	}

	private static String byteArrayToHexString(byte[] byteArray) {
		return byteArrayToHexString(byteArray, 0, byteArray.length);
	}
}
