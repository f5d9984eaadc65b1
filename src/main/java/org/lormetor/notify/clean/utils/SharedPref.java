/*
 * Reads and writes long values in one preferences file by passing its name to CommonSharedPref.
 * BoostCoolDownUtil keeps its last boost time here.
 */
package org.lormetor.notify.clean.utils;

import android.content.Context;

import org.obvabex.common.share.CommonSharedPref;

/**
 * The boost notification's preferences file.
 */
public class SharedPref {
    /**
     * Used for every key of this class and kept apart from the Stark file.
     */
    private static final String PREFS_NAME = "notify_clean";

    public static long getLong(Context c, String key, long defValue) {
        return CommonSharedPref.getLong(PREFS_NAME, c, key, defValue);
    }

    public static void setLong(Context c, String key, long value) {
        CommonSharedPref.setLong(PREFS_NAME, c, key, value);
    }
}
