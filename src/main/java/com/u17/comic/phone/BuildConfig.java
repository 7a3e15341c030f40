package com.u17.comic.phone;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.u17.comic.phone";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "officialU17";
  public static final int VERSION_CODE = 4400099;
  public static final String VERSION_NAME = "4.3.1";
  public static final String BUILD_CHANNEL = "official";
  public static final String D2ACCOUNT_KEY = "u17";
  public static final boolean DEBUG_PROCESSSTATS = true;
  public static final boolean LOG_SWITCH = false;
}
