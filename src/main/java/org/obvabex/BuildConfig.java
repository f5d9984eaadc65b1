package org.obvabex;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean DEMO = false;
  public static final String APPLICATION_ID = "org.obvabex";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "release1.0.2";
}
