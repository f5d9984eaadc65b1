/*
 * Fades ViewPager pages by position: the centered page is fully opaque, pages fade linearly to 0.3
 * at one page away, and pages farther off are fully transparent.
 */
package com.taldario.common.view;

import android.annotation.SuppressLint;
import android.view.View;

/**
 * 渐变动画
 */
public class AlphaPageTransformer extends BasePageTransformer {

    private static float MIN_ALPHA = 0.3f;
    private static float REST_ALPHA = 1 - MIN_ALPHA;

    @Override
    @SuppressLint("NewApi")
    public void transformPage(View view, float position) {
        if (position < -1) {
            view.setAlpha(0);
        } else if (position <= 0) {
            // For example, position -0.5 gives 0.3 + 0.7 × 0.5 = 0.65.
            view.setAlpha(MIN_ALPHA + REST_ALPHA * (1 + position));
        } else if (position <= 1) {
            view.setAlpha(MIN_ALPHA + REST_ALPHA * (1 - position));
        } else {
            view.setAlpha(0);
        }

    }
}
