/*
 * Predicate that CollectionUtils.filter calls once per item; the boolean it returns decides
 * whether the item is removed.
 */
package com.taldario.fw.collection;

public interface Filter<T> {
    boolean filter(T target);
}
