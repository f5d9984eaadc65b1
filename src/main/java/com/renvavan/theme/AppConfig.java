/*
 * Compile-time constants for crash reporting, debug switches, and the upgrade builder's cache
 * directory and download tag.
 */
package com.renvavan.theme;

public class AppConfig {
    public static final String CRASH_SRC_TYPE = "pdk_theme";
    public static final boolean APK_CHANNEL = false;
    public static final boolean DEBUG = false;
    public static final short PID = 343;
    public static final int GURU_DOWNLOAD_TAG_UPDATE_INFO = 1;

    public static final String GURU_CACHE_DIR = "guru";
}
