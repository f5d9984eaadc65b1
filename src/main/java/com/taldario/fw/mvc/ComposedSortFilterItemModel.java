/*
 * Merges the items of several source models into one filtered, sorted list. Adding or removing a
 * source registers or unregisters the shared modelListener and rebuilds the merged list without
 * notifying. Later changes in a source reach this model through that listener. Direct adds,
 * removals and clears throw. updateItem is passed on to each source holding the old item, and that
 * source's own notification then updates this list.
 */
package com.taldario.fw.mvc;

import com.taldario.fw.mvc.api.IComposedSortFilterItemModel;
import com.taldario.fw.mvc.api.IItemModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ComposedSortFilterItemModel<T> extends AbstractSortFilterItemModel<T> implements IComposedSortFilterItemModel<T> {

    private static final String TAG = "AssociatedSortFilterItemModel";
    private final List<IItemModel<T>> sourceModels;

    public ComposedSortFilterItemModel() {
        sourceModels = new ArrayList<>();
    }

    @Override
    public void copyItems(IItemModel<T> object) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void invalidateFilter() {

    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public <TElement extends T, TCollection extends Collection<TElement>> void addItems(TCollection newItems) {
        throw new UnsupportedOperationException();
    }

    @Override
    public T   removeItem(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int   removeItem(T object) {
        throw new UnsupportedOperationException();
    }

    @Override
    public <TElement extends T, TCollection extends Collection<TElement>> void removeItems(TCollection objects) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int   addItem(T object) {
        throw new UnsupportedOperationException();
    }


    @Override
    public void updateItem(T newObject, T oldObject) {
        // An item held by two sources is updated in both.
        for (IItemModel<T> dataSource : sourceModels) {
            if (dataSource.contains(oldObject)) {
                dataSource.updateItem(newObject, oldObject);
            }
        }
    }

    @Override
    protected void applyComparatorWithoutCallback() {
        List<IItemModel<T>> sourceModels = getSourceModels();
        // With no sources left, the list is emptied instead of sorted.
        if (sourceModels.size() < 1) {
            clearWithOutCallback();
        } else {
            if (comparator != null) {
                Collections.sort(getItems(), comparator);
            }
        }
    }

    @Override
    protected void updateDataSource() {
        // invalidate runs the rebuild as well before the base invalidate notifies listeners.
        invalidateWithoutCallback();
        invalidate();
    }

    @Override
    protected void invalidateWithoutCallback() {
        List<IItemModel<T>> sourceModels = getSourceModels();
        // LinkedHashSet keeps an item shared by several sources (equal by equals) only once and
        // keeps first-seen order. For example, sources [a, b] and [b, c] merge to [a, b, c].
        Set<T> allItems = new LinkedHashSet<>();
        for (IItemModel<T> dataSource : sourceModels) {
            allItems.addAll(dataSource.getItems());
        }
        List<T> objectList = createArrayList();
        objectList.addAll(allItems);

        applyFilterWithoutCallback(objectList);  //按照filter重新对数据进行过滤
        applyComparatorWithoutCallback(); //按照比较器重新进行排序.
    }

    @Override
    public void addSourceModel(IItemModel<T> model) {
        // A source that is already present is ignored, so its listener is registered only once.
        if (!sourceModels.contains(model)) {
            sourceModels.add(model);
            model.registerNotifyListener(modelListener);
            invalidateWithoutCallback();
        }
    }

    @Override
    public List<IItemModel<T>> getSourceModels() {
        return sourceModels;
    }

    @Override
    public void clearSourceModels() {
        for (IItemModel<T> model : sourceModels) {
            model.unregisterNotifyListener(modelListener);
        }
        sourceModels.clear();
        // Replaces the items with an empty list without notifying listeners.
        setItemsWithoutCallback(createArrayList());
    }

    @Override
    public void removeSourceModel(IItemModel<T> model) {
        if (sourceModels.contains(model)) {
            sourceModels.remove(model);
            model.unregisterNotifyListener(modelListener);
            invalidateWithoutCallback();
        }
    }
}
