/*
 * Compile-time constants for this release build: package name, build type, flavor, channel and
 * version.
 */
package com.u17.comic.phone;

/** Class that enumerates build-time constants. */
public final class BuildInfo {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.u17.comic.phone";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "officialU17";
  public static final int VERSION_CODE = 5800506;
  public static final String VERSION_NAME = "5.8.6";
  public static final String CHANNEL = "official";
  public static final String EMPTY_SUFFIX = "";
  /**
   * Derived from DEBUG, so ENABLED is true and DISABLED_FLAG is false while DEBUG is false.
   */
  public static final boolean ENABLED = !DEBUG;
  public static final boolean DISABLED_FLAG = DEBUG;
}
