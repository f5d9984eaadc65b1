/*
 * LinearLayoutManager whose smooth scrolls use EnhancedLinearSmoothScroller timing instead of the
 * default scroller's. smoothScrollToPosition builds a scroller, points it at the position and
 * starts it.
 */
package com.taldario.common.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class EnhancedLinearLayoutManager extends LinearLayoutManager {
    public EnhancedLinearLayoutManager(Context context) {
        super(context);
    }

    public EnhancedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public EnhancedLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // An anonymous subclass is needed because EnhancedLinearSmoothScroller is abstract; it
        // asks this layout manager for the direction to the target, which depends on orientation
        // and layout direction.
        EnhancedLinearSmoothScroller linearSmoothScroller =
                new EnhancedLinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        return EnhancedLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                    }
                };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
