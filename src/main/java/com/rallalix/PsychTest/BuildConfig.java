package com.rallalix.PsychTest;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public final static boolean DEBUG = false;
  public final static String APPLICATION_ID = "com.rallalix.PsychTest";
  public final static String BUILD_TYPE = "release";
  public final static String FLAVOR = "com.yingyongbao";
  public final static int VERSION_CODE = 100;
  public final static String VERSION_NAME = "2.0.0";
}
