package com.taldario.fw.mvc;

import com.taldario.fw.mvc.api.IItemModel;
import com.taldario.fw.mvc.api.ISortFilterItemModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Proxy item model that stores a shared instance of another item model,
 * which acts as the source of truth, and only filters and sorts
 * items from that source, which are then referenced in the instance
 * of this class.
 * @param <T> type of contained items in this item-model
 * @see #setModel(IItemModel)
 * @see #invalidateSource()
 */
public class SortFilterItemModel<T> extends
        AbstractSortFilterItemModel<T> implements
        ISortFilterItemModel<T> {

    /** The source of data where this model works on. */
    private IItemModel<T> model;

    /** Creates a sort-filter model without any subjacent source of data. */
    public SortFilterItemModel() {
        super();
    }

    /**
     * Creates a sort-filter model based on the given item-model.
     */
    public SortFilterItemModel(IItemModel<T> model) {
        super();
        setModel(model);
    }

    @Override
    public int addItem(T item) {
        // Items rejected by filter() never reach the source. The returned index is a position in
        // the source model, not in this view; -1 when there is no source or the item is rejected.
        int index = -1;
        if (null != model && filter(item)) {
            index = model.addItem(item);
        }
        return index;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T1 extends T, T2 extends Collection<T1>> void addItems(T2 items) {
        if (null != model) {
            ArrayList<T> list = filterItems(items);
            model.addItems(list);
        }
    }

    @Override
    public T removeItem(int position) {
        T item = null;
        if (null == model) {
            return item;
        }
        // position refers to this filtered view, not to the source.
        item = getItem(position);
        if (null != item) {
            if (ItemModel.INVALID_INDEX == model.removeItem(item)) {
                item = null;
            }
        }
        return item;
    }

    @Override
    public int removeItem(T item) {
        int index = ItemModel.INVALID_INDEX;
        if (null == model) {
            return index;
        }
        // The returned index is the position in this view; the source's own result is not checked.
        if ((index = indexOfItem(item)) != ItemModel.INVALID_INDEX) {
            model.removeItem(item);
        }
        return index;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T1 extends T, T2 extends Collection<T1>> void removeItems(T2 items) {
        if (null != model) {
            ArrayList<T> list = filterItems(items);
            model.removeItems(list);
        }
    }

    @Override
    public void updateItem(T newItem, T oldItem) {
        if (null != model) {
            model.updateItem(newItem, oldItem);
        }
    }

    @Override
    public void clear() {
        if (null != model) {
            // Only items visible in this view are removed from the source; filtered-out items stay
            // there.
            this.model.removeItems(getItems());
        }
    }

    /** @return gets the current model attached. */
    @Override
    public IItemModel<T> getModel() {
        return model;
    }

    /** Calls invalidation process on shared model, if exists. */
    public void invalidateSource() {
        if (null != model) {
            model.invalidate();
        }
    }

    @Override
    public void setModel(IItemModel<T> model) {
        // Unregistering first keeps the previous source from notifying this view after the switch.
        if (null != this.model) {
            // remove this listener:
            this.model.unregisterNotifyListener(modelListener);
        }
        this.model = model;
        if (null != this.model) {
            // add new listener:
            this.model.registerNotifyListener(modelListener);
            updateDataSource();
        } else {
            // Without a source the view is emptied; setItemsWithoutCallback() still notifies
            // listeners through invalidate().
            setItemsWithoutCallback(createArrayList());
        }
    }

    @Override
    protected void applyComparatorWithoutCallback() {
        if (null == getModel()) {
            // no model attached:
            clearWithOutCallback();
        } else if (null != comparator) {
            // Sorts the live list in place; with no comparator the filtered items keep the source
            // order.
            Collections.sort(getItems(), comparator);
        }
    }

    @Override
    protected void invalidateWithoutCallback() {
        if (null != model) {
            List<T> items = model.getItems();
            // Filter before sorting: filtering rebuilds the list in source order and would undo
            // any sort.
            applyFilterWithoutCallback(items);
            applyComparatorWithoutCallback();
        } else {
            clearWithOutCallback();
        }
    }

    @Override
    protected void updateDataSource() {
        if (null != this.model) {
            List<T> items = createArrayList();
            for (T TItem : model.getItems()) {
                items.add(TItem);
            }
            applyFilterWithoutCallback(model.getItems());
            applyComparatorWithoutCallback();
            setItemsWithoutCallback(items);
            invalidate();
        }
    }

    /** Replaces the items of this model by the given items passing the filter. */
    @Override
    protected void applyFilterWithoutCallback(Collection<T> items) {
        // addItemWithoutCallback() rejects duplicates, so an item repeated in the source appears
        // once here, at getInsertPosition().
        clearWithOutCallback();
        for (T item : items) {
            if (filter(item)) {
                addItemWithoutCallback(item);
            }
        }
    }
}
