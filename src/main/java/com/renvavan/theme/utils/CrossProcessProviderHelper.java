/*
 * Client side of the cross-process statistics channel. Each method packs an event ID under "k" and
 * an optional count or string under "v" into ContentValues, then inserts them at a URI under
 * CrossProcessProvider's authority, where the matching path decides how StaticsLogger records the
 * event. Every exception is swallowed, so logging never interrupts the caller.
 */
package com.renvavan.theme.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.renvavan.theme.log.StaticsConstants;

/**
 * 跨进程统计所用到的工具类
 */

public class CrossProcessProviderHelper {

    private static final String TAG = "CPProviderHelper";
    private static final boolean DEBUG = false;

    /**
     * Taken from the provider so that the client URIs always carry the authority the provider
     * matcher was registered with.
     */
    private static final String AUTHORITY = CrossProcessProvider.AUTHORITY;
    /**
     * These path names must stay equal to the ones used in the provider's UriMatcher, since both
     * sides read these same constants.
     */
    public static final String TABLE_COMMON_FUNC_STATISTICS = "func";
    public static final String TABLE_COMMON_FUNC_STATISTICS_NO_ADD = "func_no_add";
    public static final String TABLE_COMMON_FUNC_STRING_STATISTICS = "func_str";
    /**
     * Key names shared with the provider: "k" carries the event ID and "v" the count or string
     * value.
     */
    public static final String F_KEY = "k";

    public static final String F_VALUE = "v";

    /**
     * Sends no "v" value, so the provider counts the event once. A null context throws inside the
     * try block and is silently ignored.
     */
    public static void log(Context context, @StaticsConstants.Events int func) {
        try {
            ContentValues values = new ContentValues();
            values.put(F_KEY, func);
            Uri uri = buildUri(TABLE_COMMON_FUNC_STATISTICS);
            context.getContentResolver().insert(uri, values);
        } catch (Exception e) {

        }
    }

    /**
     * 对于多进程公用的数据，一次性批量发送
     * @param context
     * @param func
     * @param count
     */
    public static void log(Context context, @StaticsConstants.Events int func, int count) {
        // Unlike the other overloads, this one checks for a null context before doing anything.
        if(context!=null){
            try {
                ContentValues values = new ContentValues();
                values.put(F_KEY, func);
                values.put(F_VALUE, count);
                Uri uri = buildUri(TABLE_COMMON_FUNC_STATISTICS);
                // Uses the application context, so the resolver does not hold on to an Activity's
                // context.
                context.getApplicationContext().getContentResolver().insert(uri, values);
            } catch (Exception e) {
            }
        }
    }

    public static void log(Context context, @StaticsConstants.Events int func, String value) {
        try {
            ContentValues values = new ContentValues();
            values.put(F_KEY, func);
            values.put(F_VALUE, value);
            Uri uri = buildUri(TABLE_COMMON_FUNC_STRING_STATISTICS);
            context.getApplicationContext().getContentResolver().insert(uri, values);
        } catch (Exception e) {

        }
    }

    /**
     * 进行跨进程的统计发送
     * @param context
     * @param func
     * @param count
     */
    public static void logNoAdd(Context context, @StaticsConstants.Events int func, int count) {
        // Goes to the "func_no_add" path, where the provider calls logNoAddition; counts of zero
        // or less become 1 there as well.
        try {
            ContentValues values = new ContentValues();
            values.put(F_KEY, func);
            values.put(F_VALUE, count);
            Uri uri = buildUri(TABLE_COMMON_FUNC_STATISTICS_NO_ADD);
            context.getApplicationContext().getContentResolver().insert(uri, values);
        } catch (Exception e) {

        }
    }

    private static Uri buildUri(String tableName) {
        return Uri.parse("content://" + AUTHORITY + '/' + tableName);
    }
}
