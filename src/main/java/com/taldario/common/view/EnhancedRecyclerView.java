/*
 * Adds no behaviour of its own: each constructor only passes its arguments to RecyclerView's, so
 * it acts as a plain RecyclerView from code or layouts.
 */
package com.taldario.common.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The framework's base RecyclerView.
 */
public class EnhancedRecyclerView extends RecyclerView {

    public EnhancedRecyclerView(Context context) {
        super(context);
    }

    public EnhancedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnhancedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
