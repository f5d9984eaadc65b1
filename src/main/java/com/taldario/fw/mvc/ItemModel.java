package com.taldario.fw.mvc;

import com.taldario.fw.collection.Filter;
import com.taldario.fw.mvc.api.IItemModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Simple host for any items.
 * <p>NOTE: derived classes must implement createEmptyModel() to support cloning.</p>
 * 
 * @param <T> type of items in this model
 */
public class ItemModel<T> implements IItemModel<T>, Cloneable {

    /** TAG for logging. */
    private static final String TAG = "ItemModel";
    /** Is logging enabled for this class. */
    private static final boolean DEBUG = false;
    /** Index for invalid positions. */
    public static final int INVALID_INDEX = -1;

    /** default capacity of main array-list. */
    private static final int MODEL_SIZE_DEFAULT = 128;

    /** Walks over all given items. */
    public static void dumpItems(List<? extends Object> items) {
        int index = 0;
        for (Object derivedItem : items) {
            index++;
        }
    }

    /** Empty template list which is cloned by {@link #createArrayList()}. */
    private ArrayList<T> itemClone = null;
    /** Hosts all active items in this model. */
    private ArrayList<T> items = new ArrayList<T>();
    /** Weak references to the registered listeners. */
    private List<WeakReference<IItemModelListener<T>>> notifyListeners =
            new ArrayList<WeakReference<IItemModelListener<T>>>();
    /** Arbitrary values accessible via integer keys. */
    private final Map<Integer, Object> tagMap = new LinkedHashMap<Integer, Object>();

    /** Adds given item at its insert position. */
    @Override
    public int addItem(T item) {
        // Duplicates (by equals) return INVALID_INDEX and fire no callbacks; only an actual
        // insertion notifies hooks and listeners.
        int index = addItemWithoutCallback(item);
        if (INVALID_INDEX != index) {
            callOnAdded(item, index);
        }
        return index;
    }

    /** Adds given item to this model. */
    @Override
    public int addItem(int index, T item) {
        // The caller's index goes straight to ArrayList.add, so it must lie in 0..size() or an
        // IndexOutOfBoundsException is thrown; getInsertPosition() is bypassed here.
        index = addItemWithoutCallback(index, item);
        if (INVALID_INDEX != index) {
            callOnAdded(item, index);
        }
        return index;
    }

    /** Adds given range of items to this model. */
    @SuppressWarnings("unchecked")
    @Override
    public <TItem extends T, TCollection extends Collection<TItem>> void addItems(
            TCollection items) {
        // Items already present, including repeats within the given collection, are skipped; only
        // those actually inserted are reported. Each check is a linear contains(), so adding m
        // items to n costs about n*m comparisons.
        ArrayList<T> newItems = createArrayList();
        for (T item : items) {
            int index = addItemWithoutCallback(item);
            if (INVALID_INDEX != index) {
                newItems.add(item);
            }
        }
        // Called even when nothing was added, so listeners may receive onMultiAdded with an empty
        // list.
        callOnMultiAdded(newItems);
    }

    /** @see #addItem(Object). */
    protected final int addItemWithoutCallback(T item) {
        int index = INVALID_INDEX;
        if (contains(item)) {
            // item already added:
            return index;
        }
        // getInsertPosition() must return a value in 0..size(); the default appends.
        index = getInsertPosition(item);
        items.add(index, item);
        return index;
    }

    /** @see #addItem(int, Object). */
    protected final int addItemWithoutCallback(int index, T item) {
        if (contains(item)) {
            // item already added:
            return INVALID_INDEX;
        }
        items.add(index, item);
        return index;
    }

    /** invokes callbacks after adding an item. */
    protected void callOnAdded(T item, int index) {
        // Subclass hooks run before listeners, so any state they maintain is current by the time
        // listeners are notified.
        onAdd(item);
        onChange();
        delegateListeners(this.addDelegate, item, item, index, null);
    }

    /** invokes callbacks after clearing this model. */
    protected void callOnCleared() {
        // Clearing reports onInvalidate() rather than onRemove() for each item, so subclasses
        // tracking items must handle invalidation.
        onInvalidate();
        onChange();
        delegateListeners(this.clearDelegate, null, null, 0, null);
    }

    /** invokes callbacks after invalidating this model. */
    protected void callOnInvalidated() {
        onInvalidate();
        onChange();
        delegateListeners(this.invalidateDelegate, null, null, 0, null);
    }

    /** invokes callbacks after loading items to this model. */
    protected void callOnLoaded(List<T> items) {
        onInvalidate();
        onChange();
        delegateListeners(this.loadDelegate, null, null, 0, items);
    }

    /** invoked if multiple items were added to this model. */
    protected void callOnMultiAdded(List<T> newItems) {
        final int COUNT = newItems.size();
        for (int i = 0; i < COUNT; i++) {
            onAdd(newItems.get(i));
        }
        onChange();
        delegateListeners(this.multiAddDelegate, null, null, 0, newItems);
    }

    /** invoked if multiple items were removed of this model. */
    protected void callOnMultiRemoved(List<T> removedItems) {
        final int COUNT = removedItems.size();
        for (int i = 0; i < COUNT; i++) {
            onRemove(removedItems.get(i));
        }
        onChange();
        delegateListeners(this.multiRemoveDelegate, null, null, 0, removedItems);
    }

    /** invokes callbacks after removing an item. */
    protected void callOnRemoved(T item, int index) {
        onRemove(item);
        onChange();
        delegateListeners(this.removeDelegate, item, item, index, null);
    }

    /** invoked if an item was updated on this model. */
    protected void callOnUpdated(T newItem, T oldItem) {
        onUpdate(newItem, oldItem);
        onChange();
        // Updates carry no position; the index is always 0.
        delegateListeners(this.updateDelegate, newItem, oldItem, 0, null);
    }

    /**
     * Invoked if an item was updated.
     * <p>
     * Will also be called if newItem is same as oldItem.
     * Usefull for view updates.
     * </p>
     */
    protected final void callUpdateRoutine(T newItem, T oldItem) {
        callOnUpdated(newItem, oldItem);
    }

    /** Clears all items of this model. */
    @Override
    public void clear() {
        clearWithOutCallback();
        callOnCleared();
    }

    /** Removes all tags from this model. */
    @Override
    public void clearTags() {
        tagMap.clear();
    }

    /** Clears the internal list of items of this model. */
    protected final void clearWithOutCallback() {
        items.clear();
    }

    /**
     * Creates a copy of this model.
     * 
     * @see #createEmptyModel(IItemModel).
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // The default createEmptyModel() throws a RuntimeException, so CloneNotSupportedException
        // is raised only when an override returns null. Tags are not copied.
        IItemModel<T> model = createEmptyModel(this);
        if (null == model) {
            throw new CloneNotSupportedException("Can't create empty instance!");
        }
        model.copyItems(this);
        return model;
    }

    /** Checks whether a given item is contained in this model. */
    @Override
    public final boolean contains(T item) {
        return items.contains(item);
    }

    /**
     * Adds values from attached model instance.
     * <p>
     * Items as well as still alive listeners are copied into new lists of this model instance.
     * </p>
     */
    @Override
    public void copyItems(IItemModel<T> object) {
        // Fresh lists are assigned so the copy shares no list with the source. Items are copied by
        // reference and live listeners are re-registered, so a clone notifies the same listeners
        // as its source.
        items = createArrayList();
        notifyListeners =
                new ArrayList<WeakReference<IItemModel.IItemModelListener<T>>>();
        for (final T item : object.getItems()) {
            items.add(item);
        }

        for (WeakReference<IItemModelListener<T>> ref : object
                .getNotifyListeners()) {
            // Cleared references are dropped rather than copied.
            if (null != ref.get()) {
                notifyListeners
                        .add(new WeakReference<IItemModel.IItemModelListener<T>>(
                                ref.get()));
            }
        }
    }

    /**
     * Creates a default-initialized ArrayList.
     * 
     * @return array-list that is in default constructed state
     * @see #items
     */
    protected ArrayList<T> createArrayList() {
        // The template is created once and stays empty; each call returns its clone, a new
        // independent empty list.
        if (null == itemClone) {
            itemClone = new ArrayList<T>(MODEL_SIZE_DEFAULT);
        }
        return (ArrayList<T>) itemClone.clone();
    }

    /**
     * Creates an empty instance of this model.
     * @param item for which model must be created.
     * @return empty model of the same kind.
     */
    protected IItemModel<T> createEmptyModel(IItemModel<T> item) {
        throw new RuntimeException(
                "The derived class didn't implement createEmptyModel() method!");
    }

    /**
     * Customized delegator.
     * @param delegate the delegate core
     * @param newItem the new item to be handled or null.
     * @param oldItem the old item or null.
     * @param itemIndex the integer value of the specific item or zero.
     * @param items list of items handled within the action or null.
     */
    protected void delegateListeners(IDelegator<T> delegate, T newItem,
            T oldItem, int itemIndex, List<T> items) {
        // Index-based iteration: the index is not advanced after removing a collected reference,
        // because later entries shift down. Reading size() on each pass means a listener
        // registered during dispatch is notified in the same pass, without a
        // ConcurrentModificationException.
        int index = 0;
        while (index < notifyListeners.size()) {
            WeakReference<IItemModelListener<T>> ref = notifyListeners
                    .get(index);
            if (null == ref.get()) {
                notifyListeners.remove(index);
                continue;
            }
            delegate.delegate(ref.get(), newItem, oldItem, itemIndex, items);
            ++index;
        }
    }

    @Override
    public void dumpItems() {
        dumpItems(items);
    }

    @Override
    public T get(int position) {
        return items.get(position);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<T> getClonedItems() throws CloneNotSupportedException {
        // Returns a shallow copy: the list is new but the items are shared. A failure other than
        // CloneNotSupportedException yields null.
        List<T> result = null;
        try {
            result = (List<T>) items.getClass().getMethod("clone").invoke(items);
        } catch (Exception e) {
            if (e instanceof CloneNotSupportedException) {
                throw (CloneNotSupportedException) e;
            }
        }
        return result;
    }

    /**
     * Called if an item is to be added/inserted.
     * <p>
     * Sub-classes should override default implementation.
     * </p>
     * @return position at which the specified item is inserted.
     */
    protected int getInsertPosition(T item) {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public List<T> getItems() {
        // Returns the live internal list; changes made through it bypass all hooks and listeners.
        return items;
    }

    /** Gets listeners attached to this model. */
    @Override
    public List<WeakReference<IItemModelListener<T>>> getNotifyListeners() {
        // Live list; copyItems() reads it from the source model.
        return notifyListeners;
    }

    @Override
    public Object getTag(int key) {
        return tagMap.get(key);
    }

    @Override
    public int indexOfItem(T item) {
        return items.indexOf(item);
    }

    /** Notifies all attached listeners for an update of this model. */
    @Override
    public void invalidate() {
        callOnInvalidated();
    }

    @Override
    public boolean isEmpty() {
        return size() < 1;
    }

    @Override
    public void putTag(int key, Object tag) {
        tagMap.put(key, tag);
    }

    /**
     * Registers an external instance of a listener.
     * @param listeners to be added or null
     */
    @Override
    public final void registerNotifyListener(
            final IItemModelListener<T> listeners) {
        // Only a weak reference is kept, so the caller must hold the listener strongly or it stops
        // receiving events once collected. Registering the same listener twice delivers every
        // event twice.
        if (null != listeners) {
            this.notifyListeners
                    .add(new WeakReference<IItemModel.IItemModelListener<T>>(
                            listeners));
        }
    }

    @Override
    public T removeItem(int position) {
        // Out-of-range positions return null instead of throwing.
        T item = null;
        try {
            item = items.get(position);
        } catch (IndexOutOfBoundsException e) {
            return item;
        }
        // Removal goes by equals(), so the first equal item is removed, which may precede position
        // if equal items were put in through setItemsWithoutCallback().
        if (INVALID_INDEX == removeItem(item)) {
            item = null;
        }
        return item;
    }

    @Override
    public int removeItem(T item) {
        int index = removeItemWithoutCallback(item);
        if (INVALID_INDEX != index) {
            callOnRemoved(item, index);
        }
        return index;
    }

    /** Removes given range of items from this model. */
    @SuppressWarnings("unchecked")
    @Override
    public <TItem extends T, TCollection extends Collection<TItem>> void removeItems(
            TCollection items) {
        // Only items actually removed are reported; as with addItems(), listeners are notified
        // even when that list is empty.
        ArrayList<T> removedItems = createArrayList();
        for (T item : items) {
            int index = removeItemWithoutCallback(item);
            if (INVALID_INDEX != index) {
                removedItems.add(item);
            }
        }
        callOnMultiRemoved(removedItems);
    }

    /** @see #removeItem(Object). */
    protected final int removeItemWithoutCallback(T item) {
        int index = items.indexOf(item);
        if (INVALID_INDEX == index) {
            return INVALID_INDEX;
        }
        items.remove(index);
        return index;
    }

    protected void setItemsWithoutCallback(List<T> items) {
        // Null is treated as an empty list. Duplicates are not filtered here, unlike on the add
        // paths.
        if (null == items) {
            items = createArrayList();
        }
        this.items.clear();
        this.items.addAll(items);
        // This runs the onInvalidate() and onChange() hooks and notifies listeners with
        // onInvalidated().
        invalidate();
    }

    /** Gets number of items containing in this model. */
    @Override
    public final int size() {
        return items.size();
    }

    /**
     * Stores items to global cache-map.
     * <p>
     * Default implementation is empty.
     * </p>
     * @param items to be put to store.
     */
    protected void storeItems(List<T> items) {
        // empty by default
    }

    /** Creates a new item-model containing the items of this model which are not in the given model. */
    @Override
    public IItemModel<T> subtract(IItemModel<T> other) {
        // Working on a clone lets this.items be iterated while the copy is modified. The clone
        // shares this model's listeners, so they receive an onRemoved() for each subtracted item.
        IItemModel<T> model = null;
        try {
            // clone this instance to expose all properties:
            model = (IItemModel<T>) this.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException("Clone can not be performed!", e);
        }

        for (T item : items) {
            if (other.contains(item)) {
                model.removeItem(item);
            }
        }
        return model;
    }

    @Override
    public Object takeTag(int key) {
        // variable to return
        Object result = getTag(key);
        // Returns null both for a missing key and for a stored null; the key is removed in either
        // case.
        tagMap.remove(key);
        return result;
    }

    /** Creates a new item-model containing united items of the given models. */
    @Override
    public IItemModel<T> unite(IItemModel<T> other) {
        IItemModel<T> model = null;
        try {
            // clone this instance to expose all properties:
            model = (IItemModel<T>) this.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException("Clone can not be performed!", e);
        }

        for (T item : items) {
            model.addItem(item);
        }

        // Repeats within other are rejected by the clone's own addItem(); listeners shared with
        // the clone get onAdded() for each new item.
        for (T item : other.getItems()) {
            if (!contains(item)) {
                model.addItem(item);
            }
        }
        return model;
    }

    /** Unregisters an previously added listener. */
    @Override
    public final void unregisterNotifyListener(IItemModelListener<T> listener) {
        // Entries are compared by identity with ref.get(); only the first match is removed, and
        // breaking right after remove() avoids a ConcurrentModificationException from the for-each
        // loop. Passing null removes the first collected reference.
        for (WeakReference<IItemModelListener<T>> ref : notifyListeners) {
            if (ref.get() == listener) {
                notifyListeners.remove(ref);
                break;
            }
        }
    }

    /**
     * Replaces an old item by passed item.
     * <p>
     * The old item will only be replaced if both are not the same object
     * and the old item is contained in this model.
     * </p>
     * @param newItem the new item to replace or null.
     * @param oldItem the old item to be replaced or null.
     */
    @Override
    public void updateItem(T newItem, T oldItem) {
        // Only the first element equal to oldItem is replaced; nothing is added if it is absent.
        if (oldItem != newItem) {
            // old and new items are not same object:
            final int index = items.indexOf(oldItem);
            if (index >= 0) {
                // old item exists in this model:
                items.set(index, newItem);
            }
        }
        // Callbacks fire even when nothing was replaced, so listeners can refresh views for an
        // item changed in place.
        callUpdateRoutine(newItem, oldItem);
    }

    /**
     * Invoked after an item was added to model.
     * @param item added or null.
     */
    protected void onAdd(T item) {
    }

    /**
     * Invoked after an item was removed from model.
     * @param item removed or null.
     */
    protected void onRemove(T item) {
    }

    /** Invoked if model is in staling state. */
    protected void onInvalidate() {
    }

    /**
     * Invoked if an item was updated in model.
     * @param newItem the new item.
     * @param oldItem the old item.
     */
    protected void onUpdate(T newItem, T oldItem) {
    }

    /**
     * Invoked after anything has been changed in this item model.
     * <p>
     * Can be used to trace back to get all item model content.
     * </p>
     */
    protected void onChange() {
    }

    /** Notifies listeners about invalidation without invoking the model hooks. */
    public void invalidateObservers() {
        // Only listeners are notified; the onInvalidate() and onChange() hooks do not run.
        delegateListeners(this.invalidateDelegate, null, null, 0, null);
    }

    /** Delegates a notification to a single listener. */
    interface IDelegator<T> {

        /**
         * Each delegator forwards to one listener method and ignores the arguments it does not
         * need.
         */
        void delegate(IItemModelListener<T> l, T newItem, T oldItem,
                int itemIndex, List<T> items);
    }

    /** A Delegator for the add command of listeners */
    private final IDelegator<T> addDelegate = new IDelegator<T>() {

        @Override
        public void delegate(IItemModelListener<T> l, T newItem, T oldItem,
                int itemIndex, List<T> items) {
            l.onAdded(newItem, itemIndex);
        }
    };
    private final IDelegator<T> clearDelegate = new IDelegator<T>() {

        @Override
        public void delegate(IItemModelListener<T> l, T newItem, T oldItem,
                int itemIndex, List<T> items) {
            l.onCleared();
        }
    };
    private final IDelegator<T> invalidateDelegate = new IDelegator<T>() {

        @Override
        public void delegate(IItemModelListener<T> l, T newItem, T oldItem,
                int itemIndex, List<T> items) {
            l.onInvalidated();
        }
    };
    private final IDelegator<T> loadDelegate = new IDelegator<T>() {

        @Override
        public void delegate(IItemModelListener<T> l, T newItem, T oldItem,
                int itemIndex, List<T> items) {
            l.onLoaded(items);
        }
    };
    private final IDelegator<T> multiAddDelegate = new IDelegator<T>() {

        @Override
        public void delegate(IItemModelListener<T> l, T newItem, T oldItem,
                int itemIndex, List<T> items) {
            l.onMultiAdded(items);
        }
    };
    private final IDelegator<T> multiRemoveDelegate = new IDelegator<T>() {

        @Override
        public void delegate(IItemModelListener<T> l, T newItem, T oldItem,
                int itemIndex, List<T> items) {
            l.onMultiRemoved(items);
        }
    };
    private final IDelegator<T> removeDelegate = new IDelegator<T>() {

        @Override
        public void delegate(IItemModelListener<T> l, T newItem, T oldItem,
                int itemIndex, List<T> items) {
            // Removal events pass the removed item in the newItem slot.
            l.onRemoved(newItem, itemIndex);
        }
    };
    private final IDelegator<T> updateDelegate = new IDelegator<T>() {

        @Override
        public void delegate(IItemModelListener<T> l, T newItem, T oldItem,
                int itemIndex, List<T> items) {
            l.onUpdated(newItem, oldItem);
        }
    };


    public List<T> getSortedItems(Comparator<T> comparator) {
        // Works on a shallow copy, leaving the model's order unchanged. Collections.sort is
        // stable, and a null comparator sorts by natural ordering.
        ArrayList<T> newItems = (ArrayList<T>) items.clone();
        Collections.sort(newItems, comparator);
        return newItems;
    }

    public List<T> getFilteredItems(Filter<T> filter) {
        // Returns a new list of the items for which filter.filter() returns true; the model is not
        // changed.
        ArrayList<T> newItems = new ArrayList<T>();
        for (T i : items) {
            if (filter.filter(i)) {
                newItems.add(i);
            }
        }
        return newItems;
    }
}
