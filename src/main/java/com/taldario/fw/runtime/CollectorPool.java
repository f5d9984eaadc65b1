/*
 * Keeps one process-wide map from string keys to RuntimeStatusCollector instances, reusing or
 * creating a collector on request and joining all of them into a single text report; every map
 * access goes through the singleton's synchronized methods.
 */
package com.taldario.fw.runtime;

import java.util.HashMap;

/**
 * A pool to store {@link RuntimeStatusCollector}, each one with a key.
 */
public class CollectorPool {

    private static final String TAG = "CollectorPool";

    private static final CollectorPool INSTANCE = new CollectorPool();

    private final HashMap<String, RuntimeStatusCollector> collectorMap = new HashMap<>();

    public static CollectorPool getInstance() {
        return INSTANCE;
    }

    /**
     * Boolean.TRUE becomes 1 and any other Boolean becomes 0; non-Boolean values, null included,
     * pass through unchanged.
     */
    static Object normalizeValue(Object value) {
        if (value instanceof Boolean) {
            value = Boolean.TRUE == value ? 1 : 0;
        }
        return value;
    }

    public synchronized final RuntimeStatusCollector obtainCollector(Object operator, String key) {
        RuntimeStatusCollector collector = collectorMap.get(key);
        if (null == collector) {
            collector = new RuntimeStatusCollector(key);
            collectorMap.put(key, collector);
        }
        // Runs on every call, so a different operator asking for an existing key takes ownership,
        // which clears that collector's status.
        collector.setOperator(operator);
        return collector;
    }

    /**
     * !NEVER! save the result into your cache.
     */
    public synchronized String collectAll() {
        // The index is incremented before collect() runs, so a collector that throws leaves a gap,
        // e.g. [0], [2]; order follows HashMap iteration, and an empty pool returns "".
        int index = 0;
        String result = "";
        for (String key : collectorMap.keySet()) {
            try {
                result  = result + "\n" + "[" + index++ + "]> " + collectorMap.get(key).collect();
            } catch (Throwable throwable) {
                // a failing collector is skipped
            }
        }
        return result;
    }
}
