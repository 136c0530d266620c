package com.brateza.trackcar;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.brateza.trackcar";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "flavors_release";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.0.13";
  public static final String TINGYUN_KEY = "YOUR_TINGYUN_KEY";
  public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
}
