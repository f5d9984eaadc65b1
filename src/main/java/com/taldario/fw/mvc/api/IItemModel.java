/*
 * Defines the contract for a model that holds an ordered list of items, carries typed tags through
 * ITagModel and an invalidation signal through IObservable. Changes are reported to registered
 * IItemModelListener instances, and the listener list is exposed as weak references.
 */
package com.taldario.fw.mvc.api;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.List;

/**
 * Interface for model which contains a list of items.
 */
public interface IItemModel<T> extends ITagModel, IObservable {
    /**
     * Sentinel -1, which lies outside every valid zero-based position.
     */
    int INVALID_INDEX = -1;

    /**
     * Extends IObservableListener, so every item listener also receives onInvalidated alongside
     * the item callbacks below.
     */
    interface IItemModelListener<T> extends IObservableListener {
        void onAdded(T item, int index);

        void onMultiAdded(List<T> itemList);

        void onRemoved(T item, int index);

        void onMultiRemoved(List<T> itemList);

        void onLoaded(List<T> itemList);

        /**
         * Called when the items are cleared, such as by {@link #clear()}
         */
        void onCleared();

        /**
         * Delivers the old and new items so a view can be synced to them.
         */
        void onSynced(List<T> oldItems, List<T> newItems);

        void onUpdated(T oldItem, T newItem);
    }

    int size();

    boolean isEmpty();

    void updateItem(final T oldItem, final T newItem);

    boolean contains(T item);

    T get(int location);

    T getItem(int location);

    int indexOfItem(T item);

    void copyItems(final IItemModel<T> model);

    List<T> getItems();

    List<T> getClonedItems() throws CloneNotSupportedException;

    int addItem(T item);

    int addItem(int index, T item);

    int removeItem(T item);

    /**
     * With T as Integer, a call such as removeItem(3) with an int literal binds to this positional
     * overload, since Java prefers an exact primitive match over boxing.
     */
    T removeItem(int location);

    <TItem extends T, TCollection extends Collection<TItem>> void addItems(TCollection list);

    <TItem extends T, TCollection extends Collection<TItem>> void removeItems(TCollection list);

    void clear();

    void registerNotifyListener(IItemModelListener<T> listener);

    void unregisterNotifyListener(IItemModelListener<T> listener);

    List<WeakReference<IItemModelListener<T>>> getNotifyListeners();

    IItemModel<T> subtract(IItemModel<T> other);

    IItemModel<T> unite(IItemModel<T> other);

    void dumpItems();
}
