/*
 * A RecyclerView holder that meets IReleasable with an empty release, so subclasses override it
 * only when they hold resources.
 */
package com.taldario.fw.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taldario.fw.base.IReleasable;

/**
 * Designed for RecyclerView
 */
public class ReleasableViewHolder extends RecyclerView.ViewHolder implements IReleasable {

    public ReleasableViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void release() {
        // do nothing;
    }
}
