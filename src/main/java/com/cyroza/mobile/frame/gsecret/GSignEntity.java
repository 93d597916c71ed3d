/*
 * Plain holder of the five string inputs to a signature; every field starts as null.
 */
package com.cyroza.mobile.frame.gsecret;

/**
 * 签名的原始数据（GSignUtils.getSignStringV2）
 */
public class GSignEntity {
    public String body;
    public String timeStamp;
    public String jspFile;
    public String scn;
    public String tpk;
}
