package com.taldario.fw.view.api;

import android.view.View;
import android.view.ViewGroup;

/**
 * Pairs one item of type T with its view. Call setItem before updateView so the view reflects the
 * current item.
 */
public interface IItemViewHolder<T> {
    /**
     * Get View of this viewholder. This method just a convenient way to obtain view object. Some
     * View can be NULL, and some cannot. Think carefully
     * 
     * @param viewToAttach If not NULL, system will add this view to hierarchy
     * @return
     */
    View getView(ViewGroup viewToAttach, boolean attachToRoot);

    /**
     * Get item data of this viewholder
     * 
     * @return
     */
    T getItem();

    /**
     * Set item data to this viewholder
     * 
     * @param item
     */
    void setItem(T item);

    /**
     * Update view. In some cases, you need to update item data (as well as view), but may cannot
     * notify list view or adapter. In that case, you should call this method to update UI.
     */
    void updateView();

    /**
     * Abandon view. Clean resources, such as cancel remote image load order.
     */
    void abandonView();
}
