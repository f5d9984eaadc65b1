/*
 * Receives statistics events from any process through ContentResolver.insert and forwards them to
 * StaticsLogger in the process that hosts this provider. CrossProcessProviderHelper builds the
 * URIs and value keys. The URI path chooses the route: "func" logs an additive count,
 * "func_no_add" logs a non-additive count, and "func_str" logs a string value. Only insert does
 * any work; query, update, delete and getType return empty results.
 */
package com.renvavan.theme.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.renvavan.theme.log.StaticsLogger;
import com.renvavan.theme.BuildConfig;

public class CrossProcessProvider extends ContentProvider {
    private static final String TAG = "CrossProcessProvider";
    private static final boolean DEBUG = false;
    /**
     * Resolves to "com.renvavan.theme.woodenbox.provider.crossprocess". Android routes a URI only when
     * this string matches the provider's declared authority.
     */
    public static final String AUTHORITY = BuildConfig.APPLICATION_ID + ".provider.crossprocess";
    /**
     * Match codes for the three paths registered in the static block; the code numbers only need
     * to be distinct.
     */
    private static final int STATISTICS_COMMON_FUNC = 1;
    private static final int STATISTICS_COMMON_FUNC_STRING = 3;
    private static final int STATISTICS_COMMON_FUNC_NO_ADD = 2;

    /**
     * -1 equals UriMatcher.NO_MATCH, so an unregistered path matches nothing and falls to the
     * default case, where it is ignored.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(-1);


    static {
        sURIMatcher.addURI(AUTHORITY, CrossProcessProviderHelper.TABLE_COMMON_FUNC_STATISTICS, STATISTICS_COMMON_FUNC);
        sURIMatcher.addURI(AUTHORITY, CrossProcessProviderHelper.TABLE_COMMON_FUNC_STRING_STATISTICS, STATISTICS_COMMON_FUNC_STRING);
        sURIMatcher.addURI(AUTHORITY, CrossProcessProviderHelper.TABLE_COMMON_FUNC_STATISTICS_NO_ADD, STATISTICS_COMMON_FUNC_NO_ADD);
    }

    public CrossProcessProvider() {
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Every failure, including null values or a non-numeric key, is caught below, and the
        // method returns null whatever happens, so callers cannot tell whether the event was
        // logged.
        try {
            int MATCH = sURIMatcher.match(uri);

            Integer func, count;
            String value;

            switch (MATCH) {
                case STATISTICS_COMMON_FUNC:
                    func = values.getAsInteger(CrossProcessProviderHelper.F_KEY);
                    count = values.getAsInteger(CrossProcessProviderHelper.F_VALUE);
                    // A missing, zero or negative count becomes 1; for example, the
                    // single-argument helper log sends no "v" value and is counted once, and a
                    // count of -3 is also logged as 1.
                    if (count == null || count <= 0) {
                        count = 1;
                    }
                    if (func != null) {
                        StaticsLogger.logAddition(func, count);
                    }
                    break;
                case STATISTICS_COMMON_FUNC_NO_ADD:
                    func = values.getAsInteger(CrossProcessProviderHelper.F_KEY);
                    count = values.getAsInteger(CrossProcessProviderHelper.F_VALUE);
                    if (count == null || count <= 0) {
                        count = 1;
                    }
                    if (func != null) {
                        StaticsLogger.logNoAddition(func, count);
                    }
                    break;
                // The string route needs both a non-empty value and a key; otherwise nothing is
                // logged.
                case STATISTICS_COMMON_FUNC_STRING:
                    func = values.getAsInteger(CrossProcessProviderHelper.F_KEY);
                    value = null;
                    try {
                        value = values.getAsString(CrossProcessProviderHelper.F_VALUE);
                    } catch (Exception e) {

                    }
                    if (!TextUtils.isEmpty(value) && func != null) {
                        StaticsLogger.log(func, value);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
