package com.tc.library;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.tc.library";
  public static final String BUILD_TYPE = "release";
  public static final boolean isDebug = false;
  public static final String BASE_URL_MOODA = "http://203.0.113.10";
  public static final String BASE_URL_LOGIN = "https://api.weixin.qq.com";
}
