/*
 * Marks a staggered-grid item to span every column by changing its layout params in place. The
 * view's params must be StaggeredGridLayoutManager.LayoutParams or the cast throws.
 */
package com.renvavan.theme.utils;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class ViewUtils {


    public static void setStaggeredGridLayoutManagerFullSpan(View view) {
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        layoutParams.setFullSpan(true);
    }
}
