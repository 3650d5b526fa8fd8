package com.ld.sdk.library;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {

  public static final boolean DEBUG = true;

  // This field should never be used, it's here only for backward-compatibility reasons, use
  // LIBRARY_PACKAGE_NAME instead.
  @Deprecated
  public static final String APPLICATION_ID = "com.ld.sdk.library";

  public static final String LIBRARY_PACKAGE_NAME = "com.ld.sdk.library";

  public static final String BUILD_TYPE = "debug";

  public static final String FLAVOR = "";

  public static final int VERSION_CODE = 1;

  public static final String VERSION_NAME = "1.0";
}
