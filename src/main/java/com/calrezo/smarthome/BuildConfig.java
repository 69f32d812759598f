package com.calrezo.smarthome;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ossmos.smarthome";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ossmos";
  public static final int VERSION_CODE = 38;
  public static final String VERSION_NAME = "v1.7.4.6";
}
