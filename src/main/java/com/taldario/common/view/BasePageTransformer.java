/*
 * Page transformer base whose resetPage applies position 0, the fully centered state.
 */
package com.taldario.common.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 基本动画
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {
    public final void resetPage(View view) {
        transformPage(view, 0.0f);
    }
}
