/*
 * A BaseAdapter that shows the items of an IItemModel through view holders and redraws the whole
 * list whenever the model reports any change. The adapter registers itself as the model's
 * listener, and every callback goes to invalidate, which calls notifyDataSetChanged. getView
 * reuses row views by storing each holder under a tag key. It lets subclasses adjust the holder
 * through onUpdateHolder, then hands the holder the item at that position. Subclasses supply the
 * holders through createItemViewHolder.
 */
package com.taldario.fw.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taldario.fw.R;
import com.taldario.fw.mvc.api.IItemModel;
import com.taldario.fw.view.api.IItemViewHolder;

import java.util.List;

public abstract class ItemAdapter<TItem> extends BaseAdapter implements IItemAdapter<TItem>, IItemModel.IItemModelListener<TItem> {

    /**
     * Tag key under which getView stores each row's holder on its view, so a recycled view gives
     * back the same holder.
     */
    public static final int DEFAULT_TAG_ID = R.id.key_adapter_item_view_holder;
    /**
     * Bound model; null is allowed, and then the adapter reports zero rows and null items.
     */
    protected IItemModel<TItem> model;

    public ItemAdapter() {
        this(null);
    }

    /**
     * Registers with a non-null model at construction, so changes to the model refresh the list
     * from the start.
     */
    public ItemAdapter(IItemModel<TItem> model) {
        this.model = model;
        if (model != null)
            model.registerNotifyListener(this);
    }

    /**
     * Unchecked cast: the caller's chosen model type is not verified, and a wrong type fails with
     * ClassCastException where the result is used.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <TItemModel extends IItemModel<TItem>> TItemModel getModel() {
        return (TItemModel) model;
    }

    @Override
    public void setModel(IItemModel<TItem> model) {
        // The old model is unregistered first, so it stops holding this adapter and no longer
        // invalidates it after the swap.
        if (this.model != null) {
            this.model.unregisterNotifyListener(this);
        }
        this.model = model;
        if (model != null) {
            model.registerNotifyListener(this);
            this.notifyDataSetChanged();
        } else {
            this.notifyDataSetChanged();
        }
        invalidate();
    }

    /**
     * Called only when there is no recycled view to reuse; each holder made here builds its own
     * row view.
     */
    protected abstract IItemViewHolder<TItem> createItemViewHolder();

    @Override
    public void invalidate() {
        this.notifyDataSetChanged();
    }

    /**
     * Every model callback, whatever the change, leads to a full refresh through invalidate rather
     * than an update of one item.
     */
    @Override
    public void onAdded(TItem element, int idx) {
        invalidate();
    }

    @Override
    public void onInvalidated() {
        invalidate();
    }

    @Override
    public void onMultiRemoved(List<TItem> elements) {
        invalidate();
    }

    @Override
    public void onRemoved(TItem element, int idx) {
        invalidate();
    }

    @Override
    public void onMultiAdded(List<TItem> elements) {
        invalidate();
    }

    @Override
    public void onCleared() {
        invalidate();
    }

    @Override
    public void onSynced(List<TItem> oldSet, List<TItem> newSet) {
        invalidate();
    }

    @Override
    public void onUpdated(TItem newValue, TItem oldValue) {
        invalidate();
    }

    @Override
    public void onLoaded(List<TItem> items) {
        invalidate();
    }

    /**
     * Drops the listener registration if the adapter is collected while still bound to a model.
     */
    @Override
    protected void finalize() throws Throwable {
        if (model != null) {
            model.unregisterNotifyListener(this);
        }
        super.finalize();
    }

    @SuppressLint("ViewTag")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IItemViewHolder<TItem> holder;
        // With no view to reuse, a holder is created, its view is built against the parent without
        // being attached, and the holder is tagged on it; otherwise the holder comes back from the
        // tag.
        if (convertView == null) {
            holder = createItemViewHolder();
            convertView = holder.getView(parent, false);
            convertView.setTag(DEFAULT_TAG_ID, holder);
        } else {
            holder = (IItemViewHolder<TItem>) convertView.getTag(DEFAULT_TAG_ID);
        }

        // Subclass hook that runs before the item is set, with the holder, the position and the
        // row view.
        onUpdateHolder(holder, position, convertView, parent);

        // The model is non-null here whenever getCount returned a positive count, because a null
        // model yields zero rows.
        holder.setItem(getModel().getItem(position));

        return convertView;
    }

    protected void onUpdateHolder(IItemViewHolder<TItem> holder, int position, View convertView, ViewGroup parent) {
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getCount() {
        return model == null ? 0 : model.size();
    }

    @Override
    public Object getItem(int position) {
        return model == null ? null : model.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as IDs, which matches hasStableIds returning false.
        return position;
    }
}
