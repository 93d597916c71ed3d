/*
 * Converts between bytes and uppercase hex text, with the String variants using the platform
 * default charset.
 */
package com.cyroza.mobile.frame.gsecret;

public class HexUtils{

	private static final String HEX = "0123456789ABCDEF";

	public static String toHex(String s){
		return toHex(s.getBytes());
	}

	public static String fromHex(String s){
		return new String(toByte(s));
	}

	/**
	 * Reads two digits per byte and ignores a trailing odd digit, so "0AF" gives the single byte
	 * 0x0A; lowercase digits work, and non-hex characters throw NumberFormatException.
	 */
	public static byte[] toByte(String s){
		int len = s.length() / 2;
		byte[] b = new byte[len];
		for (int i = 0; i < len; i++){
			b[i] = Integer.valueOf(s.substring(2 * i, 2 * i + 2), 16).byteValue();
		}
		return b;
	}

	public static String toHex(byte[] s){
		if(null==s) return "";
		StringBuffer sb = new StringBuffer(s.length * 2);
		for(int i=0;i<s.length;i++){
			appendHex(sb, s[i]);
		}
		return sb.toString();
	}

	private static void appendHex(StringBuffer sb, byte b){
		// Masking after the shift handles negative bytes: -1 (0xFF) shifts to -1, masks to 15 and
		// gives "FF".
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}

}
