package org.calnelix.zurich.utils;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * A blocking queue that hands out the newest element first.
 */
public class BlockingStack<E> extends LinkedBlockingDeque<E> {

    public BlockingStack() {
    }

    @Override
    public boolean offer(E e) {
        return offerFirst(e);
    }

    @Override
    public boolean add(E e) {
        addFirst(e);
        return true;
    }

    @Override
    public void put(E e) throws InterruptedException {
        putFirst(e);
    }
}
