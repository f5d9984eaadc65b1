package org.lormetor.notify.clean.utils;

import android.content.Context;

/**
 * After a boost, the next one waits a cool-down, so a freshly cleaned phone is not cleaned again.
 */
public class BoostCoolDownUtil {
    private static final String KEY_LAST_BOOST = "sp_key_last_boost_success_time";
    private static final long COOL_DOWN = 5 * 60 * 1000L;

    /** True when the last boost is longer ago than the cool-down (or in the future). */
    public static boolean outOfProtection(Context context) {
        long last = SharedPref.getLong(context, KEY_LAST_BOOST, 0);
        long now = System.currentTimeMillis();
        return now < last || now - last >= COOL_DOWN;
    }

    public static void setLastBoostSuccessTime(Context context) {
        SharedPref.setLong(context, KEY_LAST_BOOST, System.currentTimeMillis());
    }
}
