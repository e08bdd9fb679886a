package com.rallalio.prenataleducation;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.rallalio.prenataleducation";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 29;
  public static final String VERSION_NAME = "24.7.13";
  public static final Integer time = 20210824;
}
