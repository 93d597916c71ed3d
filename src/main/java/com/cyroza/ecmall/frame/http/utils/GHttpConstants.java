/*
 * Holds one flag, copied from GFrameApp.isDebug when the class initialises.
 */
package com.cyroza.ecmall.frame.http.utils;

import com.cyroza.ecmall.frame.app.GFrameApp;

public class GHttpConstants {

    /** 调试模式下打印请求异常 */
    public static boolean DEBUG = GFrameApp.isDebug;
}
