package com.yc.ycshop;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.velmevia.yxgongying";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "formal";
  public static final int VERSION_CODE = 61;
  public static final String VERSION_NAME = "1.3.1";
}
