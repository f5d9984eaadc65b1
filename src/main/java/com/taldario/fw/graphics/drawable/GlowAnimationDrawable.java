/*
 * Draws a bitmap stretched over its bounds and pulses its alpha in timed cycles. Each draw
 * invalidates itself again until the remaining cycle count drops below zero. restart and stop only
 * set the shared counter and start time, and draw advances them from uptime, so the animation runs
 * only while the host keeps drawing it. onBoundsChange precomputes the matrix that maps the bitmap
 * onto the bounds.
 */
package com.taldario.fw.graphics.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Glow button Animation Drawable.
 */
public class GlowAnimationDrawable extends Drawable {

    /**
     * Value of currentProgress while no cycle is running; isAnimating treats any negative progress
     * as idle.
     */
    private static final float INVALID_PROGRESS = -1f;

    private final Bitmap glowBitmap;
    private final Paint paint;
    private final Matrix matrix;
    private long duration = 1500;
    private float currentProgress = INVALID_PROGRESS;
    private long startTime;
    private int alpha = 255;
    private int remainRepeatCount;
    private final Interpolator interpolator = new AccelerateInterpolator();

    public GlowAnimationDrawable(Bitmap glowBitmap) {
        this.glowBitmap = glowBitmap;
        paint = new Paint();
        paint.setAntiAlias(true);
        matrix = new Matrix();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        if (visible) {
            invalidateSelf();
        }
        return super.setVisible(visible, restart);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Each axis is scaled on its own so the bitmap fills the bounds: a 100x50 bitmap in a
        // 200x100 rect at (10,20) scales by 2 on both axes and is then shifted to (10,20).
        final float scaleX = ((float) bounds.width()) / glowBitmap.getWidth();
        final float scaleY = ((float) bounds.height()) / glowBitmap.getHeight();
        matrix.setScale(scaleX, scaleY);
        matrix.postTranslate(bounds.left, bounds.top);
    }

    public GlowAnimationDrawable setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Restart the drawable.
     *
     * @param repeatCount   number of cycles to play.
     */
    public void restart(int repeatCount) {
        remainRepeatCount = repeatCount;
        // A zero start time makes the next draw see an elapsed time above the duration, so that
        // draw opens a fresh cycle and spends one count. restart(2) therefore plays two cycles,
        // and the draw where the count reaches -1 ends the loop.
        startTime = 0;
        invalidateSelf();
    }

    /**
     * Stop the drawable.
     */
    public void stop() {
        // Invalidates only if a cycle is pending or running. The resulting draw sees a zero start
        // time, spends the zero count and draws one frame at progress 0, where the glow alpha is
        // 0.
        if (remainRepeatCount > 0 || startTime != 0) {
            invalidateSelf();
        }
        remainRepeatCount = 0;
        currentProgress = INVALID_PROGRESS;
        startTime = 0;
    }

    /**
     * Check if it's animating.
     *
     * @return  true if it's animating.
     */
    public boolean isAnimating() {
        return currentProgress >= 0f;
    }

    @Override
    public void draw(Canvas canvas) {
        final long currentTime = SystemClock.uptimeMillis();
        long ellipsedTime = currentTime - startTime;
        // The comparison is strict, so a frame landing exactly on the duration still draws at
        // progress 1 before the next cycle starts.
        if (ellipsedTime > duration) {
            startTime = currentTime;
            ellipsedTime = 0;
            --remainRepeatCount;
        }

        currentProgress = ((float) ellipsedTime) / duration;
        float factor = 0f;
        // Glow alpha is zero in the first and last 5% of a cycle. In between,
        // AccelerateInterpolator squares the remaining fraction, so progress 0.05 gives 0.9025 and
        // progress 0.5 gives 0.25, about 63 out of an alpha of 255.
        if (currentProgress >= 0.05f && currentProgress < 0.95f) {
            factor = interpolator.getInterpolation(1 - currentProgress);
        }
        paint.setAlpha((int) (factor * alpha));
        canvas.drawBitmap(glowBitmap, matrix, paint);
        // Keeps requesting frames while visible and while the count is not negative. Otherwise it
        // resets the start time and progress, so isAnimating reports false.
        if (isVisible() && remainRepeatCount >= 0) {
            invalidateSelf();
        } else {
            startTime = 0;
            currentProgress = INVALID_PROGRESS;
        }
    }
}
