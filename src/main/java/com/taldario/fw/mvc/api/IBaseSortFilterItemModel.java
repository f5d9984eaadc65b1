package com.taldario.fw.mvc.api;

import com.taldario.fw.collection.Filter;

import java.util.Comparator;

/**
 * An item model whose items can be sorted and filtered.
 */
public interface IBaseSortFilterItemModel<T> extends IItemModel<T> {

    Comparator<T> getComparator();

    void setComparator(Comparator<T> comparator);

    Filter<T> getFilter();

    void setFilter(Filter<T> filter);

    /**
     * Signals that the ordering changed without replacing the comparator.
     */
    void invalidateComparator();

    /**
     * Signals that the filter result changed without replacing the filter.
     */
    void invalidateFilter();
}
