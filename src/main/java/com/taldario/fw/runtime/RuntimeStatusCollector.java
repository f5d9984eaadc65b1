/*
 * Holds status key/value pairs and named counters for one key and renders them as one line of
 * text. Only the current operator, recognised by its hash code, may write or remove status;
 * setOperator switches the owner, wipes the status map and increments a shifting count reported as
 * OSC. Counters ignore the operator and survive owner changes.
 */
package com.taldario.fw.runtime;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A collector to collect runtime status from a caller, and the caller must call {@link #setOperator} firstly and make
 * sure you can see the {@link #operatorShiftingCount} is equal to 1. It does MATTER since another overriding caller
 * may cover your status pieces without your information.
 *
 * @see CollectorPool
 */
public class RuntimeStatusCollector {

    private static final String TAG = "RuntimeStatusCollector";

    private static final String KEY_OPERATOR_SHIFTING_COUNT = "OSC";

  private final HashMap<String, Object> statusMap = new HashMap<>();

    private final HashMap<String, AtomicInteger> countMap = new HashMap<>();

    /**
     * Hash code of the current owner; 0 means no owner has been set yet.
     */
    private volatile int operatorHashCode;

    private volatile int operatorShiftingCount;

    private final String KEY;

    public RuntimeStatusCollector(String key) {

        KEY = key;
    }

    public String getKey() {
        return KEY;
    }

    /**
     * The same operator calling again changes nothing. Example: calls by A, A, then B leave the
     * count at 2 and B's status map empty.
     */
    synchronized void setOperator(Object operator) {
        if (operatorHashCode == 0 || operatorHashCode != operator.hashCode()) {
        		operatorHashCode = operator.hashCode();
        		statusMap.clear();
            operatorShiftingCount++;
        }
    }

    /**
     * Judged by hash code alone, so two distinct objects with equal hash codes both pass.
     */
    private boolean checkPermission(Object operator) {
    	return operatorHashCode == operator.hashCode();
    }

    /**
     * Writes from anyone but the owner are dropped without notice.
     */
    public synchronized void updateStatus(Object operator, String key, Object object) {
        if (!checkPermission(operator)) {
            return;
        }

        object = CollectorPool.normalizeValue(object);

        statusMap.put(key, object);
    }

    /**
     * Counters start at 0 on first use and need no ownership.
     */
    public synchronized void increaseStatusCount(String key) {
        AtomicInteger count = countMap.get(key);
        if (null == count) {
            count = new AtomicInteger(0);
            countMap.put(key, count);
        }
        count.incrementAndGet();
    }

    public synchronized void removeStatus(Object operator, String key) {
        if (!checkPermission(operator)) {
            return;
        }

        statusMap.remove(key);
    }

    /**
     * Example: status a=1 and counter hits at 3 render as "KEY=k [ a=1  ; hits:3  OSC=1]"; entry
     * order follows HashMap iteration.
     */
    public synchronized String collect() {
        String result = "KEY=" + KEY + " [ ";

        Set<String> keySet = statusMap.keySet();
        for (String key : keySet) {
            Object value = statusMap.get(key);
            result += key + "=" + value + " ";
        }
        result += " ; ";

        keySet = countMap.keySet();
        for (String key : keySet) {
            Object value = countMap.get(key);
            result += key + ":" + String.valueOf(value) + " ";
        }

        result += " OSC=" + operatorShiftingCount + "]";
        return result;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
