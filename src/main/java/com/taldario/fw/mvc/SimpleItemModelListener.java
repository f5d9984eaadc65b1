package com.taldario.fw.mvc;

import com.taldario.fw.mvc.api.IItemModel;

import java.util.List;

/**
 * Item-model listener that forwards every event to {@link #onChange()}.
 * @param <T> type of handled generic items
 */
public abstract class SimpleItemModelListener<T>
        implements IItemModel.IItemModelListener<T> {

    /**
     * Every callback, including onSynced(), drops its arguments and calls onChange(), so a
     * subclass learns only that something changed; override a single callback to use its data.
     */
    @Override
    public void onAdded(T newItem, int index) {
        onChange();
    }

    @Override
    public void onCleared() {
        onChange();
    }

    @Override
    public void onLoaded(List<T> items) {
        onChange();
    }

    @Override
    public void onMultiAdded(List<T> items) {
        onChange();
    }

    @Override
    public void onMultiRemoved(List<T> items) {
        onChange();
    }

    @Override
    public void onRemoved(T newItem, int index) {
        onChange();
    }

    @Override
    public void onSynced(List<T> allItems, List<T> newItems) {
        onChange();
    }

    @Override
    public void onUpdated(T newItem, T oldItem) {
        onChange();
    }

    @Override
    public void onInvalidated() {
        onChange();
    }

    /** invoked if anything has been changed in any data-source. */
    protected abstract void onChange();
}
