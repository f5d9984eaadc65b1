package com.renvavan.theme.utils;

import android.os.Build;

/**
 * Helper final class to perform Android OS version check.
 */
public final class VersionUtils {
    /**
     * @return True if the OS version is at least API 16
     */
    public static boolean hasOSVersion16() {
        return (Build.VERSION.SDK_INT >= 16);
    }

    /**
     * @return True if the OS version is at least API 19
     */
    public static boolean hasOSVersion19() {
        return (Build.VERSION.SDK_INT >= 19);
    }

    /**
     * @return True if the OS version is at least API 21
     */
    public static boolean hasOSVersion21() {
        return (Build.VERSION.SDK_INT >= 21);
    }
}
