package com.evvinia.cihealthy;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evvinia.cihealthy";
  public static final String BUILD_TYPE = "release";
  /** 厂商名称 */
  public static final String VENDOR_NAME = "示例厂商";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "10.0.7";
}
