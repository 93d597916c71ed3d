/*
 * Builds a request signature from a GSignEntity. Body, timestamp and jspFile are each reversed and
 * joined with '#', and tpk is added unreversed after another '#'. The result is Base64-encoded
 * from UTF-8 bytes, signed by GSecret.signByso, and cut to at most 40 characters. With body
 * "abcdefgh", timestamp "123" and no jspFile or tpk, the signed source is "hgfedcba#321#".
 */
package com.cyroza.mobile.frame.gsecret;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;

public class GSignUtils{
	public static  final String TAG = "GSignUtils";
	public static int VERSION = 3; // 加密版本号-当前是V3，currentversion

	/**
	 * When true, logs the source string, its Base64 form and the signature at debug level.
	 */
	public static boolean isDebug = true;
	
	private static final int LIMIT_SIZE = 40;
	private static final int TSP_MIN_SIZE = 8;

	public static String getSignStringV2(GSignEntity en){
		StringBuilder sb = new StringBuilder();
		// A body shorter than 8 characters is treated as absent, leaving only the separator that
		// follows it.
		String body = getString(en.body);
		if(!TextUtils.isEmpty(body)){
			sb.append(new StringBuffer(body).reverse().toString());
		}
		
		sb.append("#");
		String timeStamp = en.timeStamp;
		sb.append(new StringBuffer(timeStamp).reverse().toString());
		
		sb.append("#");
		String jspFile = en.jspFile;
		if(!TextUtils.isEmpty(jspFile)){
			sb.append(new StringBuffer(jspFile).reverse().toString());
		}
		
		String tpk = en.tpk;
		if(!TextUtils.isEmpty(tpk)){
			sb.append("#");
			sb.append(new StringBuffer(tpk).toString());
		}
		
		String temp = null;
		String sign = null;
		try {
			temp = sb.toString();
			temp = ApacheBase64.encodeBase64String(temp.getBytes("UTF-8"));
			sign = GSecret.getInstance().signByso(temp);
		} catch (UnsupportedEncodingException e) {

		}
		if (isDebug) {
			try {
				Log.d(TAG, "sign-source:" + sb.toString());
				Log.d(TAG, "sign-base64:" + temp);
				Log.d(TAG, "sign-byso:" + sign);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		int count = sign.length();
		// Signatures longer than 40 characters are truncated; shorter ones are returned whole.
		int mount = count >= LIMIT_SIZE ? LIMIT_SIZE : count;
		return sign.substring(0, mount);
	}
	
	private static String getString(String source){
		return (source == null || TextUtils.isEmpty(source) || source.length() < TSP_MIN_SIZE) ? null : source;
	}
}
