/*
 * Sends typed reads and writes of strings, longs, ints and booleans to CommonSharedPref, always
 * with the same file name. Every caller of these methods therefore reads and writes one shared
 * preferences file.
 */
package org.obvabex.common.utils;

import android.content.Context;

import org.obvabex.common.share.CommonSharedPref;

/**
 * The library's own preferences file, "obvabex". Subclasses add key names.
 */
public class ObvabexPref {
    /**
     * Changing this name points every read at another file, so values stored under the old name
     * are no longer seen.
     */
    public static final String PREFS_NAME = "obvabex";

    public static String getString(Context c, String key, String defValue) {
        return CommonSharedPref.getString(PREFS_NAME, c, key, defValue);
    }

    public static void setString(Context c, String key, String value) {
        CommonSharedPref.setString(PREFS_NAME, c, key, value);
    }

    public static long getLong(Context c, String key, long defValue) {
        return CommonSharedPref.getLong(PREFS_NAME, c, key, defValue);
    }

    public static void setLong(Context c, String key, long value) {
        CommonSharedPref.setLong(PREFS_NAME, c, key, value);
    }

    public static int getInt(Context c, String key, int defValue) {
        return CommonSharedPref.getInt(PREFS_NAME, c, key, defValue);
    }

    public static void setInt(Context c, String key, int value) {
        CommonSharedPref.setInt(PREFS_NAME, c, key, value);
    }

    public static boolean getBoolean(Context c, String key, boolean defValue) {
        return CommonSharedPref.getBoolean(PREFS_NAME, c, key, defValue);
    }

    public static void setBoolean(Context c, String key, boolean value) {
        CommonSharedPref.setBoolean(PREFS_NAME, c, key, value);
    }
}
