/*
 * Keeps ad display bookkeeping in a private SharedPreferences file named "ad_record". A per-day
 * counter is stored as a string "millis,count" under a caller-chosen key, and a last-display time
 * is stored as a long under a second key. increaseCountTodayAndUpdateTime writes both in one edit,
 * and getCountToday reads the counter back, treating a record from an earlier day as zero.
 */
package com.renvavan.theme.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 主要处理广告的SP相关操作
 */

public class AdSPUtils {
    private static final String TAG = "AdSPUtils";
    private static final boolean DEBUG = false;
    private static final String FILE_NAME = "ad_record";

    /**
     * 存储对应广告今天展示次数的key, 以逗号分隔时间和次数进行存储
     */
    public static String KEY_AD_DISPLAY_COUNT = "_k_a_d_c";

    /**
     * 存储对应广告类型的最后一次展示时间
     */
    public static String KEY_AD_DISPLAY_LAST_TIME = "_k_a_d_l_t";

    /**
     * 获取long值
     * @return
     */
    public static long getLong(Context context, String key, long lastTime) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // Returns the given default when the key is missing.
        return sp.getLong(key, lastTime);
    }

    /**
     * get String
     * @param context
     * @param key
     * @return
     */
    public static String getString(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }

    /**
     * 根据一个key获取当天的总展示次数
     * @param context
     * @param adType
     * @return
     */
    public static int getCountToday(Context context, String adType) {
        // Example: a stored value "1700000000000,3" gives 3 if that millisecond time falls on
        // today according to TimeUtil.isSameDay, otherwise 0. A missing value, or one without
        // exactly two comma-separated parts, also gives 0.
        int count = 0;
        String adCache = getString(context, adType);
        if (!TextUtils.isEmpty(adCache)) {
            String field[] = adCache.split(",");
            if (field.length == 2) {
                long time = Long.parseLong(field[0]);
                long required = System.currentTimeMillis();
                if (TimeUtil.isSameDay(time, required)) {
                    try {
                        count = Integer.parseInt(field[1]);
                    } catch (NumberFormatException e) {//nothing to do
                    }
                }
            }
        }
        return count;
    }

    /**
     * 将次数和时间一并更新
     * @param what 主要的What类型头
     */
    public static void increaseCountTodayAndUpdateTime(Context context, String what, String whenKey) {
        long use = System.currentTimeMillis();
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        String adCache = sp.getString(what, null);
        long adCacheTime = 0;
        int count = 0;
        if (!TextUtils.isEmpty(adCache)) {
            String field[] = adCache.split(",");
            if (field.length == 2) {
                try {
                    adCacheTime = Long.parseLong(field[0]);
                } catch (NumberFormatException e) {//nothing to do
                }
                // A record from an earlier day, or a time that failed to parse and stayed at 0,
                // resets the count, so the first display of a new day is stored as 1.
                if (TimeUtil.isSameDay(use, adCacheTime)) {
                    count = Integer.parseInt(field[1]);
                }
            }
        }
        // Example: "T,3" written earlier today becomes "now,4", and whenKey receives the same now.
        // apply() writes asynchronously, but later reads in the same process see the new values.
        sp.edit().putString(what, use + "," + (count + 1))
                .putLong(whenKey, use).apply();
    }
}
