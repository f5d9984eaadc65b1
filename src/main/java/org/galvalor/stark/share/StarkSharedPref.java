/*
 * Static getters and setters for strings and ints. Each passes this class's file name to
 * CommonSharedPref together with the context and key, so all values land in the same preferences
 * file.
 */
package org.galvalor.stark.share;

import android.content.Context;

import org.obvabex.common.share.CommonSharedPref;

/**
 * The mediation library's preferences file.
 */
public class StarkSharedPref {
    /**
     * Changing this name would point every read at another file, so values saved under the old
     * name would no longer be read.
     */
    private static final String PREFS_NAME = "stark_pref";

    public static String getString(Context c, String key, String defValue) {
        return CommonSharedPref.getString(PREFS_NAME, c, key, defValue);
    }

    public static void setString(Context c, String key, String value) {
        CommonSharedPref.setString(PREFS_NAME, c, key, value);
    }

    public static int getInt(Context c, String key, int defValue) {
        return CommonSharedPref.getInt(PREFS_NAME, c, key, defValue);
    }

    public static void setInt(Context c, String key, int value) {
        CommonSharedPref.setInt(PREFS_NAME, c, key, value);
    }
}
