/*
 * Stand-in for Apache Cordova's Config (part of the small replacement of the forked Cordova 4.1.1
 * behind com.cyroza.mcp.wap). The fork made the parsed configuration a public static field, which
 * BaseWapFragment fills once and reuses.
 */
package org.apache.cordova;

public class Config {
    public static ConfigXmlParser parser;
}
