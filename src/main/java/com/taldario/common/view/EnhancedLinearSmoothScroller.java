/*
 * Smooth scroller with faster timing. The per-pixel speed is 5 ms per inch divided by the screen
 * dpi, and the scroll time is then scaled down to a tenth.
 */
package com.taldario.common.view;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;
import android.util.DisplayMetrics;

public abstract class EnhancedLinearSmoothScroller extends LinearSmoothScroller {
    private static final int MILLISECONDS_PER_INCH = 5;
    private static final float SCALE = 0.10f;

    private final float MILLISECONDS_PER_PX;

    public EnhancedLinearSmoothScroller(Context context) {
        super(context);
        MILLISECONDS_PER_PX = calculateSpeedPerPixel(context.getResources().getDisplayMetrics());
    }

    @Override
    protected int calculateTimeForScrolling(int dx) {
        // For example, at 320 dpi and dx 6400: 6400 × 0.015625 = 100, and times 0.1 gives 10 ms.
        return (int) (Math.ceil(Math.abs(dx) * MILLISECONDS_PER_PX) * SCALE);
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return MILLISECONDS_PER_INCH / (float) displayMetrics.densityDpi;
    }

    @Override
    protected int calculateTimeForDeceleration(int dx) {
        // For dx 6400: 10 / 0.3356 rounds up to 30, and dividing by 5 gives 6 ms.
        return (int) Math.ceil(calculateTimeForScrolling(dx) / 0.3356d) / MILLISECONDS_PER_INCH;
    }
}
