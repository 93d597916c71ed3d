/*
 * Integer codes for the HTTP methods, POST 0 through DELETE 5, each one distinct.
 */
package com.brividex.gcoin.sdk.util.network2.config;

/** HTTP methods of CallTask. */
public class RequestConfig {
    public static final int POST = 0;
    public static final int GET = 1;
    public static final int PUT = 2;
    public static final int PATCH = 3;
    public static final int HEAD = 4;
    public static final int DELETE = 5;
}
