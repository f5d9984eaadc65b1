/*
 * Process-wide singleton that maps an int key to a saved list position, held in a SparseArray;
 * keys never stored read back as 0.
 */
package org.galvalor.stark.nativeads.cache;

import android.util.SparseArray;

/**
 * Simple memory key value.</br> 用来保存列表类型的，记录数据刷新的位置角标</br>
 * 每个唯一id代表持有CacheIndex的对象
 */

public class SimpleLoopIdxCache {

    private SparseArray<Integer> mIndexCache = new SparseArray<>();
    private static SimpleLoopIdxCache instance = null;

    private SimpleLoopIdxCache() {
        // do nothing
    }

    public static synchronized SimpleLoopIdxCache getInstance() {
        if (instance == null) {
            instance = new SimpleLoopIdxCache();
        }
        return instance;
    }

    /**
     * 每个唯一id代表持有CacheIndex的对象
     */
    public void put(int hashcode, int index) {
        mIndexCache.put(hashcode, index);
    }

    public Integer get(int hashcode) {
        // Missing keys default to 0, so the result is never null and a new holder starts from the
        // first position.
        return mIndexCache.get(hashcode, 0);
    }

    public void clear() {
        mIndexCache.clear();
    }

}
