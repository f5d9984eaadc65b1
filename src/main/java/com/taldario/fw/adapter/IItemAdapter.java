/*
 * ListAdapter bound to an item model, with a typed model getter, a model setter and a call that
 * refreshes the views.
 */
package com.taldario.fw.adapter;

import android.widget.ListAdapter;

import com.taldario.fw.mvc.api.IItemModel;

public interface IItemAdapter<TItem> extends ListAdapter {
    <TItemModel extends IItemModel<TItem>> TItemModel getModel();

    void setModel(IItemModel<TItem> model);

    void invalidate();
}
