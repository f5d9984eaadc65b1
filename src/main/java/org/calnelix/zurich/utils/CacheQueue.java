/*
 * Keeps caller-typed strings in a queue table reached through the "/q" path under the Zurich
 * provider authority. queueData compresses each string with StringUtil.encodeString into column
 * "d" and stores the type in column "t". getQueuedData and getQueuedDataCount select rows by that
 * type. Callers read entries with getQueuedData, report them, and then remove them by rowid
 * through clearQueuedData, because reading never removes anything. Every method swallows
 * exceptions and falls back to false, 0, null or doing nothing.
 */
package org.calnelix.zurich.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import org.calnelix.zurich.ZurichProvider;

import java.util.ArrayList;

/**
 * 需要缓存并且支持后期优化上报行为的数据队列. <br>
 * 数据按类型被保存到队列里，类型定义和含义需要调用方约定. <br>
 * 此队列不支持读取数据后删除数据，而是在业务侧上报完成后通过主键id来删除队列里的数据. <br>
 * 为了保证缓存数据正确编码，所有数据都被按照无zlib头的deflate格式进行压缩后才会保存. <br>
 * 此队列使用zurich的provider来实现.
 */
public class CacheQueue {
    private static final String TAG = "CacheQueue";
    private static final String KEY_ROWID = "rowid";

    /**
     * 写入日志到缓存队列中.
     *
     * @param context 调用上下文
     * @param data    需要写入队列的数据
     * @param type    数据类型定义，定义和含义需要调用方约定
     * @return 如果写入成功返回true，否则返回false
     */
    public static boolean queueData(Context context, String data, int type) {
        boolean ok = false;
        Cursor cursor = null;

        try {
            // The URI is rebuilt the same way in every method, so all four calls address the same
            // "/q" table.
            final Uri url = Uri.parse("content://" + ZurichProvider.getZurichProviderAuthority(context) + "/q");
            final ContentValues cv = new ContentValues();
            // The string is stored as raw deflate bytes, which getQueuedData turns back into text
            // with StringUtil.decodeString.
            cv.put("d", StringUtil.encodeString(data));
            cv.put("t", type);

            // The row is handed to the provider through update with no selection, and success
            // depends only on the provider returning a positive row count.
            final int affected = context.getContentResolver().update(url, cv, null, null);
            if (affected > 0) {
                ok = true;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ok;
    }

    /**
     * 获取队列中指定类型的数据的数量.
     *
     * @param context 调用上下文
     * @param type    数据类型定义，定义和含义需要调用方约定
     * @return 缓存队列中指定类型的数据的数量，如果此方法执行失败则会返回0
     */
    public static int getQueuedDataCount(Context context, int type) {
        int n = 0;
        Cursor cursor = null;

        try {
            final Uri url = Uri.parse("content://" + ZurichProvider.getZurichProviderAuthority(context) + "/q");
            // The count is requested as a projection, so the provider returns one row whose first
            // column holds the number of rows whose "t" equals the bound type.
            cursor = context.getContentResolver().query(url, new String[] {"count(rowid) AS n"}, "t=?", new String[] {String.valueOf(type)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                n = cursor.getInt(0);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return n;
    }

    /**
     * 获取队列中指定类型的数据.<br>
     * 注意，返回的结果按照数据入队列的逆序排序.
     *
     * @param context 调用上下文
     * @param type    数据类型定义，定义和含义需要调用方约定
     * @return 缓存队列中指定类型的数据列表（id与数据），如果没有数据或者此方法执行失败则会返回null
     */
    public static ArrayList<Pair<Integer, String>> getQueuedData(Context context, int type) {
        ArrayList<Pair<Integer, String>> list = null;
        Cursor cursor = null;

        try {
            final Uri url = Uri.parse("content://" + ZurichProvider.getZurichProviderAuthority(context) + "/q");
            // Sorting by rowid descending puts higher rowids first, and column 0 is the id while
            // column 1 is the compressed data.
            cursor = context.getContentResolver().query(url, new String[] {KEY_ROWID, "d"},
                                                        "t=?", new String[] {String.valueOf(type)},
                                                        KEY_ROWID + " desc");
            if (cursor != null && cursor.moveToFirst()) {
                final int n = cursor.getCount();
                // The list is sized from the cursor count, so it is only created when at least one
                // row exists; with no rows the method returns null.
                list = new ArrayList<Pair<Integer, String>>(n);
                do {
                    final int id = cursor.getInt(0);
                    // decodeString returns null for bytes it cannot inflate, so a pair can carry a
                    // null string while the loop continues.
                    final String log = StringUtil.decodeString(cursor.getBlob(1));
                    final Pair<Integer, String> pair = new Pair<Integer, String>(id, log);
                    list.add(pair);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any failure discards the partly built list, so callers get null both for an empty
            // queue and for an error.
            list = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * 删除缓存队列中指定的数据.
     *
     * @param context 调用上下文
     * @param ids     需要从队列中删除的数据的id的数组
     */
    public static void clearQueuedData(Context context, int[] ids) {
        final StringBuilder sb = new StringBuilder();
        // ids[0] is read before the loop, so ids must hold at least one id; for example {3,7,9}
        // builds "rowid in (3,7,9)".
        sb.append(KEY_ROWID).append(" in (").append(ids[0]);

        for (int i = 1, len = ids.length; i < len; i++) {
            sb.append(',').append(ids[i]);
        }

        sb.append(')');

        final String where = sb.toString();
        try {
            final Uri url = Uri.parse("content://" + ZurichProvider.getZurichProviderAuthority(context) + "/q");
            // The ids are ints and are inlined as digits and commas, so no selection arguments are
            // passed, and a failed delete is ignored without any result.
            context.getContentResolver().delete(url, where, null);
        } catch (Exception e) {
        }
    }
}
