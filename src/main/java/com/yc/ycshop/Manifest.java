package com.yc.ycshop;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Permission name for JPush messages, prefixed with this app's APPLICATION_ID.
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.velmevia.yxgongying.permission.JPUSH_MESSAGE";
  }
}
