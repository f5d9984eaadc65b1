/*
 * Tracks objects per named pool through weak references, so that a later check can count how many
 * are still reachable and estimate the memory they hold. enqueue registers objects, check counts
 * and then empties the pool, and collect turns a check result into a report row. Both
 * pool-touching methods synchronize on the class.
 */
package com.taldario.fw.runtime;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LeakMonitor {

    private static final String TAG = "LeakMonitor";

    public static final String KEY_CONTENT_RECOMMEND = "cr";

    /**
     * Flat estimate in bytes charged for each live object that is not a Bitmap.
     */
    private static final long MINIMUM_OBJECT_SIZE = 1024;

    private static final HashMap<String, Set<LeakInfo>> poolMap = new HashMap<>();

    /**
     * Filled by check: how many tracked objects were still reachable and their estimated total
     * bytes.
     */
    public static class CheckResult {
        public int occupiedCount;
        public long occupiedSize;
    }

    public static void checkPotentialLeak(Object obj) {
    }

    /**
     * Null objects are ignored and a pool is created on first use for its key. Each call builds a
     * new weak reference, and entries compare by that reference, so enqueuing one object twice
     * gives two entries that are both counted.
     */
    public static synchronized void enqueue(String poolKey, Object object) {
        if (null == object) {
            return;
        }

        Set<LeakInfo> pool = poolMap.get(poolKey);
        if (null == pool) {
            pool = new HashSet<>();
            poolMap.put(poolKey, pool);
        }

        LeakInfo leakInfo = new LeakInfo(object, null);
        pool.add(leakInfo);
    }

    public static void collect(Context context,
                               List<String[]> dataSet,
                               CheckResult result,
                               int poolKey) {
        // A null result or a zero count adds no row.
        if (null == result || result.occupiedCount <= 0) {

        } else {
            dataSet.add(new String[] {String.valueOf(poolKey),
                                               String.valueOf(result.occupiedCount)});
        }
    }

    /**
     * An unknown key returns an all-zero result.
     */
    public static synchronized CheckResult check(String poolKey) {
        CheckResult result = new CheckResult();
        Set<LeakInfo> pool = poolMap.get(poolKey);
        if (null != pool) {
            for (LeakInfo info : pool) {
                Object intactObj = info.ref.get();
                // Entries whose objects were already collected are skipped entirely.
                if (null != intactObj) {
                    if (intactObj instanceof Bitmap) {
                        Bitmap bitmap = (Bitmap) intactObj;
                        if (!bitmap.isRecycled()) {
                            result.occupiedCount++;
                        }
                    } else {
                        result.occupiedCount++;
                    }
                    // A live but recycled Bitmap is not counted, yet still passes through sizeOf,
                    // which gives it 0. Example: one live String plus one collected object give
                    // count 1 and size 1024.
                    result.occupiedSize += sizeOf(intactObj);
                }
            }

            if (result.occupiedCount > 0) {
            }
            // Clearing means each enqueued object is judged by exactly one check.
            pool.clear();
        }
        return result;
    }

    private static long sizeOf(Object object) {
        long sizeInBytes;
        if (object instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) object;
            if (bitmap.isRecycled()) {
                sizeInBytes = 0;
            } else {
                // getAllocationByteCount exists from KitKat on; if it throws, the row-based
                // getByteCount value is used instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    try {
                        sizeInBytes = bitmap.getAllocationByteCount();
                    } catch (Exception e) {
                        sizeInBytes = bitmap.getByteCount();
                    }
                } else {
                    sizeInBytes = bitmap.getByteCount();
                }
            }
        } else {
            sizeInBytes = null == object ? 0 : MINIMUM_OBJECT_SIZE;
        }
        return sizeInBytes;
    }

    private static class LeakInfo {
        WeakReference<Object> ref;
        /**
         * enqueue always passes null here.
         */
        Exception creator;

        private LeakInfo(Object object, Exception exception) {
            ref = new WeakReference<>(object);
            creator = exception;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            LeakInfo leakInfo = (LeakInfo) o;

            // WeakReference keeps identity equality, so two entries match only when they hold the
            // same reference instance.
            return ref != null ? ref.equals(leakInfo.ref) : leakInfo.ref == null;
        }

        @Override
        public int hashCode() {
            return ref != null ? ref.hashCode() : 0;
        }
    }
}
