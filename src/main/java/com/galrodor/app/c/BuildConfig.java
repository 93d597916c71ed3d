package com.galrodor.app.c;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galrodor.app.c";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "huawei";
  public static final int VERSION_CODE = 2022072911;
  public static final String VERSION_NAME = "1.15.22";
  public static final String ENV = "PROD";
}
