package com.galvotro.apps.cr;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.galvotro.apps.cr";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 127200000;
  public static final String VERSION_NAME = "12.720.00";
}
