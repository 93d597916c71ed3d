package com.cyroza.ecmall.business.login.task.base;

/**
 * Constants of the login tasks.
 */
public class GLoginContant {
    /** Value of the X-Lsdk header every login request carries. */
    public static final String XLSDK_VALUE = "android";
}
