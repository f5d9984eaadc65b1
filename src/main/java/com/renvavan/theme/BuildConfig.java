package com.renvavan.theme;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renvavan.theme.woodenbox";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0.1701201001";
  // Fields from build type: release
  public static final String APP_BUILD = "1701201001";
  public static final String APP_VERSION = "1.0.0";
  public static final String THEME_THEME_PACKAGE_ID = "PDK_THEME_THEME_ID";
  public static final String THEME_THEME_PACKAGE_SUPPORT_FLAG = "SUPPORT_PDK_THEME_THEME";
}
