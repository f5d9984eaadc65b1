/*
 * LinkedList that keeps at most capacity elements by trimming after each single add. add(E) and
 * addLast drop the first element, while inserts at an index and addFirst drop the last. With
 * capacity 3 holding [a,b,c], add(d) gives [b,c,d] and addFirst(z) gives [z,a,b]. Bulk addAll
 * throws, so each add grows the list by one and needs at most one removal.
 */
package com.taldario.fw.collection;

import java.util.Collection;
import java.util.LinkedList;

public class FixedSizeList<E> extends LinkedList<E> {

    private static final long serialVersionUID = 3528852104477137332L;

    private final int capacity;

    public FixedSizeList(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public void add(int location, E object) {
        super.add(location, object);
        checkCapacity(false);
    }

    @Override
    public boolean add(E object) {
        boolean result = super.add(object);
        checkCapacity(true);
        return result;
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(int location, Collection<? extends E> collection) {
        throw new UnsupportedOperationException();
    }

    /**
     * reversed true trims the head, false trims the tail.
     */
    private void checkCapacity(boolean reversed) {
        if (size() > capacity) {
            if (reversed) {
                removeFirst();
            } else {
                removeLast();
            }
        }
    }

    @Override
    public void addFirst(E object) {
        super.addFirst(object);
        checkCapacity(false);
    }

    @Override
    public void addLast(E object) {
        super.addLast(object);
        checkCapacity(true);
    }

}
