/*
 * A RecyclerView adapter that places header views before a list of data items and one optional
 * footer after it. Positions map to a header, the footer, or a data index shifted by the header
 * count. View types are split so each header gets Integer.MIN_VALUE plus its index, the footer
 * Integer.MAX_VALUE, and data types are shifted up by TYPE_ADAPTEE_OFFSET. Header and footer
 * holders are made once and reused, while subclasses create data holders. Holders are released on
 * detach and rebound on reattach if they still show data.
 */
package com.taldario.fw.mvc;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.view.ViewGroup;

import com.taldario.fw.base.IReleasable;
import com.taldario.fw.collection.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class HeaderFooterAdapter<TElement, TViewHolder extends RecyclerView.ViewHolder & IReleasable> extends RecyclerView.Adapter<ViewHolder> {


    private static final String TAG = "know.adapter.hf";
    /**
     * Backs the default data count. add and replace change it and redraw the whole list.
     */
    protected final ArrayList<TElement> items = new ArrayList<TElement>(128);
    private static final int TYPE_ADAPTEE_OFFSET = 2;
    private static int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MAX_VALUE;

    private ViewHolder footerViewHolder;
    private List<ViewHolder> headers = new ArrayList<>();
    /**
     * Holds holders released in onViewDetachedFromWindow. Weak keys let discarded holders drop out
     * on their own.
     */
    private final Set<ViewHolder> releasedOnDetach = Collections.newSetFromMap(new WeakHashMap<ViewHolder, Boolean>());
    private RecyclerView recyclerView;

    public HeaderFooterAdapter() {
    }

    public TElement getDataItem(int position) {
        return items.get(position);
    }

    public void setHeaderView(View header) {
        for (ViewHolder old : headers) {
            // Replaced header holders are marked non-recyclable so RecyclerView does not pool
            // them.
            old.setIsRecyclable(false);
        }
        headers.clear();
        addHeaderView(header);
        // Notifies and empties the recycled pool, so a stale header or footer holder is not handed
        // back for a reused view type.
        dropPooledHolders();
    }

    private void dropPooledHolders() {
        notifyDataSetChanged();
        if (recyclerView != null) {
            recyclerView.getRecycledViewPool().clear();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    public void addHeaderView(View header) {
        headers.add(new HFViewHolder(header));
    }

    public void setFooterView(View foot) {
        // A new holder is made only for a different view, and only then is the adapter
        // notified.
        if (footerViewHolder == null || foot != footerViewHolder.itemView) {
            if (footerViewHolder != null) {
                footerViewHolder.setIsRecyclable(false);
            }
            footerViewHolder = new HFViewHolder(foot);
            dropPooledHolders();
        }
    }

    public void removeHeaders() {
        headers.clear();
        notifyDataSetChanged();
    }

    public void removeFooter() {
        if (footerViewHolder != null) {
            footerViewHolder = null;
            notifyDataSetChanged();
        }
    }

    public int getHeaderCount() {
        return CollectionUtils.sizeOf(headers);
    }

    public int getFooterCount() {
        return footerViewHolder != null ? 1 : 0;
    }

    public boolean isHeader(int position) {
        // Headers fill positions 0 to size-1, so with 2 headers, positions 0 and 1 are headers.
        return hasHeader() && headers.size() > position;
    }

    public boolean isFooter(int position) {
        if (hasFooter()) {
            int dataItemCount = getDataItemCount();
            // The footer follows the last data item, so 2 headers and 10 items put it at position
            // 12.
            if (position == dataItemCount + (hasHeader() ? headers.size() : 0)) {
                return true;
            }
        }
        return false;
    }

    protected int itemPositionInData(int rvPosition) {
        // The inverse of itemPositionInRV: with 2 headers, RecyclerView position 5 is data index
        // 3.
        return rvPosition - (hasHeader() ? headers.size() : 0);
    }

    protected int itemPositionInRV(int dataPosition) {
        return (hasHeader() ? headers.size() : 0) + dataPosition;
    }

    /**
     * The notifyMy methods take data indices and shift them past the headers before notifying
     * RecyclerView.
     */
    public void notifyMyItemInserted(int itemPosition) {
        notifyItemInserted(itemPositionInRV(itemPosition));
    }

    public void notifyMyItemRangeInserted(int positionStart, int itemCount) {
        notifyItemRangeInserted(itemPositionInRV(positionStart), itemCount);
    }

    public void notifyMyItemChanged(int itemPosition) {
        notifyItemChanged(itemPositionInRV(itemPosition));
    }

    public void notifyMyItemRemoved(int itemPosition) {
        notifyItemRemoved(itemPositionInRV(itemPosition));
    }


    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;

        // header view types run from Integer.MIN_VALUE upwards, one per header
        int headerIndex = viewType - Integer.MIN_VALUE;
        // For other types the subtraction overflows negative, so they fall through. Footer
        // MAX_VALUE gives -1, and data type 2 gives -2147483646.
        if (headerIndex >= 0 && headerIndex < headers.size()) {
            holder = headers.get(headerIndex);
        } else if (viewType == TYPE_FOOTER) {
            holder = footerViewHolder;
        } else {
            // Removes the offset added in getItemViewType, so the subclass receives the value its
            // getDataItemType returned.
            holder = onCreateDataItemViewHolder(parent, viewType - TYPE_ADAPTEE_OFFSET);
        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        if (isHeader(position)) {
            onBindHeaderItem(headers.size() > position ? headers.get(position) : null);
        } else if (isFooter(position)) {
            onBindFooterItem(footerViewHolder);
        } else {
            // The cast assumes every non-header, non-footer holder was made by
            // onCreateDataItemViewHolder.
            onBindDataItemViewHolder((TViewHolder) holder, itemPositionInData(position));
        }
    }

    protected void onBindFooterItem(ViewHolder footerViewHolder) {

    }

    protected void onBindHeaderItem(ViewHolder headerViewHolder) {
    }

    @Override
    public final int getItemCount() {
        int thisDataItemCount = getDataItemCount();
        if (hasHeader()) {
            thisDataItemCount += headers.size();
        }
        if (hasFooter()) {
            thisDataItemCount += 1;
        }
        return thisDataItemCount;
    }


    @Override
    public final int getItemViewType(int position) {
        int result;

        if (isHeader(position)) {
            // Each header gets its own type, for example Integer.MIN_VALUE + 1 at position 1, so
            // onCreateViewHolder can return that header's holder.
            result = Integer.MIN_VALUE + position;
            TYPE_HEADER = result;
        } else if (isFooter(position)) {
            result = TYPE_FOOTER;
        } else {
            int dataItemType = getDataItemType(itemPositionInData(position));
            // The cap keeps the shifted type below the footer type: at most Integer.MAX_VALUE - 3,
            // plus 2, gives Integer.MAX_VALUE - 1.
            if (dataItemType >= Integer.MAX_VALUE - 2) {
                throw new IllegalStateException("getDataItemType() must be less than (Integer.MAX_VALUE － " + TYPE_ADAPTEE_OFFSET + ").");
            }
            result = TYPE_ADAPTEE_OFFSET + dataItemType;
        }

        return result;
    }

    public int getDataItemCount() {
        return items.size();
    }

    public int getDataItemType(int dataItemPosition) {
        return 0;
    }

    public boolean hasHeader() {
        return headers.size() > 0;
    }


    public boolean hasFooter() {
        return footerViewHolder != null;
    }


    public void add(List<TElement> datas) {
        items.addAll(datas);
        notifyDataSetChanged();
    }


    public void replace(List<TElement> datas) {
        items.clear();
        items.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // A recycled holder leaves the pending set, so a later attach does not rebind it a second
        // time.
        releasedOnDetach.remove(holder);

        ((IReleasable) holder).release();
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getAdapterPosition();
        // Only a holder released on detach is rebound, and only while it still maps to a data row.
        if (releasedOnDetach.remove(holder) && position != RecyclerView.NO_POSITION
                && !isHeader(position) && !isFooter(position)) {
            onBindDataItemViewHolder((TViewHolder) holder, itemPositionInData(position));
        }
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        ((IReleasable) holder).release();
        releasedOnDetach.add(holder);


    }


    public abstract void onBindDataItemViewHolder(TViewHolder holder, int position);

    public abstract TViewHolder onCreateDataItemViewHolder(ViewGroup parent, int position);

    class HFViewHolder extends RecyclerView.ViewHolder implements IReleasable {

        HFViewHolder(View v) {
            super(v);
        }

        @Override
        public void release() {

        }
    }
}
