/*
 * Keeps a filtered, optionally sorted copy of items drawn from other item models. modelListener is
 * meant to be registered on those sources and mirrors each change into this model, dropping items
 * the filter rejects. getInsertPosition supplies the sorted slot for new items. Changing the
 * filter or comparator rebuilds or resorts the list through the abstract WithoutCallback hooks,
 * and the invalidate variants then notify listeners once through the base model's invalidate.
 */
package com.taldario.fw.mvc;

import com.taldario.fw.collection.Filter;
import com.taldario.fw.mvc.api.IBaseSortFilterItemModel;
import com.taldario.fw.mvc.api.IItemModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class AbstractSortFilterItemModel<T> extends ItemModel<T> implements IBaseSortFilterItemModel<T> {

    private static final String TAG = "AbstractSortFilterItemModel";
    protected Comparator<T> comparator;
    private Filter<T> filter;
    private boolean clearItemsFlag;
    /**
     * Calls go to the base ItemModel methods through super, so subclass overrides of add, remove
     * and clear are bypassed; ComposedSortFilterItemModel makes those throw.
     */
    protected final IItemModel.IItemModelListener<T> modelListener = new IItemModel.IItemModelListener<T>() {

        @Override
        public void onAdded(T item, int index) {
            if (filter(item)) {
                AbstractSortFilterItemModel.super.addItem(item);
            }
        }


        @Override
        public void onCleared() {
            AbstractSortFilterItemModel.super.clear();
        }

        @Override
        public void onInvalidated() {
            updateDataSource();
        }

        @Override
        public void onLoaded(List<T> list) {
            onMultiAdded(list);
        }

        @Override
        public void onMultiAdded(List<T> list) {
            ArrayList<T> filteredItems = filterItems(list);
            AbstractSortFilterItemModel.super.addItems(filteredItems);
        }

        @Override
        public void onMultiRemoved(List<T> list) {
            // When clearItemsFlag is set, the next multi-removal becomes a full clear, and the
            // flag is reset so only that one removal is affected.
            if (!clearItemsFlag) {
                AbstractSortFilterItemModel.super.removeItems(list);
            } else {
                clearItemsFlag = false;
                AbstractSortFilterItemModel.super.clear();
            }
        }

        @Override
        public void onRemoved(T item, int index) {
            AbstractSortFilterItemModel.super.removeItem(item);
        }

        @Override
        public void onSynced(List<T> list, List<T> list2) {
            onMultiAdded(list2);
        }

        @Override
        public void onUpdated(T newObject, T oldObject) {
            // Handled by membership: a held item that still passes is re-placed, a held item that
            // now fails is removed, and an outside item that now passes is added.
            if (contains(oldObject)) {
                if (filter(newObject)) {
                    if (newObject != oldObject) {
                        // The old object is removed before the slot is computed, so the binary
                        // search never sees it. If both are the same instance, only the update
                        // routine runs.
                        List<T> items = getItems();
                        items.remove(oldObject);
                        int insertPosition = getInsertPosition(newObject);
                        items.add(insertPosition, newObject);
                    }
                    callUpdateRoutine(newObject, oldObject);
                } else {
                    AbstractSortFilterItemModel.super.removeItem(oldObject);
                }

            } else {
                if (filter(newObject)) {
                    AbstractSortFilterItemModel.super.addItem(newObject);
                }
            }

        }
    };


    /*
    ////////////////////////////////////////////////
    // ----======  FILTER  ======----
    * */

    protected boolean filter(T item) {
        // A null filter accepts every item.
        return filter == null || filter.filter(item);
    }

    /**
     * Empties the list and refills it from sourceItems without notifying listeners. Order follows
     * the source until a comparator is applied.
     */
    protected void applyFilterWithoutCallback(Collection<T> sourceItems) {
        clearWithOutCallback();

        for (T item : sourceItems) {
            if (filter(item)) {
                addItemWithoutCallback(item);
            }
        }
    }

    protected final ArrayList<T> filterItems(Collection<? extends T> sourceItems) {
        ArrayList<T> filteredList = createArrayList();
        for (T item : sourceItems) {
            if (filter(item)) {
                filteredList.add(item);
            }
        }
        return filteredList;
    }


    /*
    ////////////////////////////////////////////////
    // ----======  COMPARABLE  ======----
    * */

    protected abstract void applyComparatorWithoutCallback();

    public Comparator<T> getComparator() {
        return comparator;
    }

    @Override
    public Filter<T> getFilter() {
        return filter;
    }

    @Override
    protected int   getInsertPosition(T object) {
        // Appends by default. With a comparator, binarySearch returns -(insertion point)-1 for a
        // missing item, so -3 becomes 2, while a match returns its own index. This relies on items
        // already being sorted by that comparator.
        int position = size();
        List<T> items = getItems();
        if (comparator != null && items != null && items.size() > 0 && object != null) {
            position = Collections.binarySearch(getItems(), object, comparator);
            if (position < 0) {
                position = 0 - position - 1;
            }
        }
        return position;
    }

    @Override
    public void invalidate() {
        invalidateWithoutCallback();
        super.invalidate();
    }

    /**
     * Resorts through the subclass hook, then notifies listeners once.
     */
    public void invalidateComparator() {
        applyComparatorWithoutCallback();
        super.invalidate();
    }

    public void setComparator(Comparator<T> comparator) {
        // The comparison is by identity, so a distinct but equivalent comparator still triggers a
        // resort.
        if (comparator != this.comparator) {
            this.comparator = comparator;
            invalidateComparator();
        }
    }

    /**
     * Rebuilds through invalidateWithoutCallback but does not call super.invalidate, unlike
     * invalidateFilter.
     */
    public void setFilter(Filter<T> filter) {
        if (filter != this.filter) {
            this.filter = filter;
            invalidateWithoutCallback();
        }
    }

    public void invalidateFilter() {
        invalidateWithoutCallback();
        super.invalidate();
    }

    protected abstract void invalidateWithoutCallback();

    protected abstract void updateDataSource();

}
