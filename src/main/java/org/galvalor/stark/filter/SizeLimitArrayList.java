package org.galvalor.stark.filter;

import java.util.ArrayList;

/**
 * A list that keeps only its newest max elements.
 */
public class SizeLimitArrayList<T> extends ArrayList<T> {
    private final int mMax;

    public SizeLimitArrayList(int max) {
        mMax = max;
    }

    @Override
    public boolean add(T item) {
        while (size() >= mMax && !isEmpty()) {
            remove(0);
        }
        return super.add(item);
    }
}
