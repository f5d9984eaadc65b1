package org.belvera;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Crash counter saves count of crashes to the shared prefs. The counter
 * is incremented when the user declines to upload a crash report and
 * reset after a successful upload.
 */

public class CrashCounter {
    /**
     * commit() writes synchronously, so the count is saved before exitApp ends the process.
     */
    public static void increment(Context c) {
        SharedPreferences s = c.getSharedPreferences(
                "c_g_s", Context.MODE_PRIVATE);
        int count = s.getInt("cc", 0);
        count++;
        s.edit().putInt("cc", count).commit();
    }

    /**
     * Removing the key makes getCount fall back to its default of 0.
     */
    public static void reset(Context c) {
        c.getSharedPreferences(
                "c_g_s", Context.MODE_PRIVATE).edit().remove(
                "cc").commit();
    }

    public static int getCount(Context c) {
        return c.getSharedPreferences(
                    "c_g_s", Context.MODE_PRIVATE).getInt(
                    "cc", 0);
    }
}
