/*
 * Map with access-ordered iteration that evicts its least recently accessed entry once an insert
 * pushes its size above the capacity given at construction.
 */
package org.galvalor.stark.filter;

import java.util.LinkedHashMap;
import java.util.Map;

public class LRULinkedHashMap<K, V> extends LinkedHashMap<K, V> {
    private int mInitialCapacity;

    public LRULinkedHashMap(int initialCapacity) {
        // 3th is access order
        super(initialCapacity, 0.75f, true);
        this.mInitialCapacity = initialCapacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > mInitialCapacity;
    }
}
