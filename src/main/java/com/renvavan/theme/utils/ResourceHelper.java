/*
 * Resolves dimensions and strings through the application's global context, so callers need none
 * of their own; each call needs ThemeApplication.globalContext to be set already.
 */
package com.renvavan.theme.utils;

import com.renvavan.theme.ThemeApplication;

/**
 * The app's resources, for code without a context at hand.
 */
public class ResourceHelper {

    public static float getDimension(int resId) {
        return ThemeApplication.globalContext.getResources().getDimension(resId);
    }

    public static String getString(int resId) {
        return ThemeApplication.globalContext.getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return ThemeApplication.globalContext.getString(resId, args);
    }
}
