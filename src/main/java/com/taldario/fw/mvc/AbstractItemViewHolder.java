/*
 * Holds one item and a view that is inflated once and then cached. setItem and updateView redraw
 * only after getView has inflated it, running onUpdateView and then invalidateView.
 */
package com.taldario.fw.mvc;

import android.view.View;
import android.view.ViewGroup;

import com.taldario.fw.exception.FunctionDifieciencyException;
import com.taldario.fw.view.api.IItemViewHolder;

public abstract class AbstractItemViewHolder<T> implements IItemViewHolder<T> {

    protected View view;
    protected T item;
    private boolean inflatedFlag;

    @Override
    public void abandonView() {
        //do nothing.
    }

    @Override
    public void setItem(T item) {
        if (this.item != item) {
            this.item = item;
        }

        updateView();
    }

    @Override
    public void updateView() {
        // Before the first getView there is no view, so a new item is stored but nothing is
        // redrawn.
        if (inflatedFlag) {
            onUpdateView();
            invalidateView();
        }
    }

    protected void onUpdateView() {
    }

    @Override
    public final T getItem() {
        return item;
    }

    @Override
    public View getView(ViewGroup parent, boolean force) {
        if (!inflatedFlag) {
            view = inflate(parent, force);
            if (view == null) {
                throw new FunctionDifieciencyException("Created a null view!");
            }
            // Set only after a non-null view, so a failed inflate is tried again on the next
            // getView.
            inflatedFlag = true;
        }
        return view;
    }

    protected abstract void invalidateView();

    protected abstract View inflate(ViewGroup parent, boolean force);
}
