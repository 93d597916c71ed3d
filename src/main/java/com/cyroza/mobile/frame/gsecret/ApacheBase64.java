package com.cyroza.mobile.frame.gsecret;

import org.apache.commons.codec.binary.Base64;

/**
 * Apache commons-codec的Base64（encodeBase64String等）
 */
public class ApacheBase64 extends Base64 {
}
