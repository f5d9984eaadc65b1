/*
 * Static helpers for collections, arrays and jagged arrays: null-tolerant size and emptiness
 * checks, flattening nested lists, wrapping one item in a list, inserting at a clamped index,
 * removing items by a Filter result and visiting items with a Visitor. No state is shared, and
 * each method works only on its arguments.
 */
package com.taldario.fw.collection;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.taldario.fw.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class CollectionUtils
{
	private CollectionUtils(){}

    public static void dump(String TAG, Collection<?> c) {
        dump(TAG, "index", c);
    }

    public static void dump(String TAG, Map<?, ?> c) {
        dump(TAG, "index", c);
    }

    public static void dump(String TAG, String prefix, Map<?, ?> map) {
    }

    public static void dump(String TAG, String prefix, @Nullable Collection<?> c) {
    }

    public static boolean isEmpty(@Nullable Collection<?> collection) {
        // Null and a size of zero both count as empty.
        return ((collection == null) || (collection.size() < 1));
    }

    public static int sizeOf(@Nullable Collection<?> collection) {
        return (collection == null) ? 0 : collection.size();
    }

    public static <T> int sizeOf(@Nullable T[] collection) {
        return (collection == null) ? 0 : collection.length;
    }

    /**
     * Adds up the row lengths and counts null rows as zero, so {{a,b}, null, {c}} gives 3; the
     * outer array itself must not be null.
     */
    public static int sizeOf(Object[][] itemGrid) {
        int length = itemGrid.length;
        int sum = 0;
        for (int i = 0; i < length; i++)
        {
            Object[] items = itemGrid[i];
            sum += (items == null) ? 0 : items.length;
        }

        return sum;
    }

    /**
     * Same row-summing rule as the Object grid: {{1,2,3}, null} gives 3.
     */
    public static int sizeOf(int[][] itemGrid) {
        int length = itemGrid.length;
        int sum = 0;
        for (int i = 0; i < length; i++)
        {
            int[] items = itemGrid[i];
            sum += (items == null) ? 0 : items.length;
        }

        return sum;
    }

    public static void dump(String TAG, String prefix, SparseArray<?> map) {
    }

    public static <T> T randomPick(T[] collection) {
        // A null array yields null; otherwise the index is drawn from CommonUtils.sRandom with the
        // array length as the bound.
        return (collection == null) ? null : collection[CommonUtils.sRandom.nextInt(collection.length)];
    }

    public static <T> void foreach(Collection<T> collection, Visitor<T> visitor) {
        for (T item: collection) {
            visitor.visit(item);
        }
    }

    public static int sizeOf(@Nullable float[] collection) {
        return (collection == null) ? 0 : collection.length;
    }

    /**
     * Copies the inner lists in outer order into a new list, so [[a,b],[c]] becomes [a,b,c]; 48 is
     * only the starting capacity.
     */
    public static <T> List<T> flatten(List<List<T>> appLists) {
        // flat app group idx list into new list
        final List<T> results = new ArrayList<T>(48);
        final int appListSize = appLists.size();
        for (int appListIndex = 0; appListIndex < appListSize; appListIndex ++) {
            final List<T> innerList = appLists.get(appListIndex);
            final int innerSize = innerList.size();
            for (int innerIndex = 0; innerIndex < innerSize; innerIndex ++) {
                results.add(innerList.get(innerIndex));
            }
        }
        return results;
    }

    public static <T> List<T> asList(T command) {
        List<T> list = new ArrayList<T>(8);
        list.add(command);
        return list;
    }

    /**
     * Removes each item whose filter result equals the flag, so true drops the matches and false
     * keeps only them; removal goes through the iterator, so c must support Iterator.remove.
     */
    public static <T> void filter(@NonNull Collection<T> c, @NonNull Filter<T> filter, boolean removeItemsWithFilterResultLikeMe) {
        Iterator<T> it = c.iterator();
        while (it.hasNext()) {
            T target = it.next();
            if (removeItemsWithFilterResultLikeMe == filter.filter(target)) {
                it.remove();
            }
        }
    }

    /**
     * A null list is ignored; an index outside 0..size is moved to the tail, so with size 3 both 7
     * and -1 become 3, and with an empty list it becomes 0.
     */
    public static <T> void addToIndexOrTail(@Nullable List<T> cards, int index, T content) {
        if (cards != null) {
            int size = sizeOf(cards);
            if ((0 <= index) && (index <= size)) {
                //do nothing
            } else if (size < 1) {
                index = 0;
            } else {
                index = size;
            }
            cards.add(index, content);
        }
    }
}
