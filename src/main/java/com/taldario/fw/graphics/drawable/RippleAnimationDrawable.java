/*
 * Draws a circular ripple that grows from an inner radius to the edge of the bounds while it
 * fades, optionally beneath a solid inner disc, and repeats for a set number of timed cycles.
 * restart and stop only reset the counter and start time; draw advances the cycle from uptime and
 * invalidates itself again while visible and while cycles remain. All radii are fractions of half
 * the shorter side of the bounds, and innerRadiusFactor sets both where the ripple starts and the
 * size of the disc.
 */
package com.taldario.fw.graphics.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Ripple button Animation Drawable.
 */
public class RippleAnimationDrawable extends Drawable {

    private long startTime;
    private long duration   = 1000;
    private int remainRepeatCount;
    private float currentProgress;

    private final Paint ripplePaint;
    private final Paint bgPaint;
    private int rippleColor;
    private int alpha = 255;
    private float innerRadiusFactor = 0.588f;

    public RippleAnimationDrawable(int pureColor) {
        this(pureColor, pureColor);
    }

    public RippleAnimationDrawable(int rippleColor, int bgColor) {
        ripplePaint = new Paint();
        ripplePaint.setAntiAlias(true);
        ripplePaint.setColor(rippleColor);

        // The background disc paint is created only when the top (alpha) byte of bgColor is
        // non-zero, so a fully transparent background never draws and bgPaint stays null for the
        // drawable's lifetime.
        if ((bgColor & (0xFF << 24)) != 0) {
            bgPaint = new Paint();
            bgPaint.setAntiAlias(true);
            bgPaint.setColor(bgColor);
        } else {
            bgPaint = null;
        }

        this.rippleColor = rippleColor;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        ripplePaint.setColorFilter(cf);
        if (null != bgPaint) {
            bgPaint.setColorFilter(cf);
        }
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

    public RippleAnimationDrawable setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    public void setRippleColor(int rippleColor) {
        this.rippleColor = rippleColor;
        ripplePaint.setColor(rippleColor);
        invalidateSelf();
    }

    public int getRippleColor() {
        return rippleColor;
    }

    public RippleAnimationDrawable setInnerRadiusFactor(float innerRadiusFactor) {
        this.innerRadiusFactor = innerRadiusFactor;
        return this;
    }

    public float getInnerRadiusFactor() {
        return innerRadiusFactor;
    }

    /**
     * Restart the drawable.
     *
     * @param repeatCount   number of cycles to play.
     */
    public void restart(int repeatCount) {
        remainRepeatCount = repeatCount;
        startTime = 0;
        invalidateSelf();
    }

    /**
     * Unlike restart, stop leaves currentProgress as it was. Invalidating lets one more draw run;
     * there the zero start time spends the zero count and ends the loop after drawing only the
     * background disc.
     */
    public void stop() {
        if (remainRepeatCount > 0 || startTime != 0) {
            invalidateSelf();
        }
        remainRepeatCount = 0;
        startTime = 0;
    }

    @Override
    public void draw(Canvas canvas) {
        final long currentTime = SystemClock.uptimeMillis();
        long ellipsedTime = currentTime - startTime;
        // After restart or stop the start time is zero, so the elapsed time is far above the
        // duration and a new cycle opens here.
        if (ellipsedTime > duration) {
            startTime = currentTime;
            ellipsedTime = 0;
            --remainRepeatCount;
        }
        currentProgress = ((float) ellipsedTime) / duration;
        final Rect bounds = getBounds();
        final float width = bounds.right - bounds.left;
        final float height = bounds.bottom - bounds.top;
        // The base radius is half the shorter side, so at full progress the ripple just touches
        // the nearer pair of edges.
        final float startRadius = Math.min(width, height) * 0.5f;
        if (currentProgress > 0.05f) {
            // The radius fraction grows linearly from innerRadiusFactor to 1 while opacity falls
            // from 0.8 to 0. With the default 0.588 at progress 0.5, the radius is 0.794 of the
            // base and the alpha is 0.4 of the drawable alpha, 102 of 255.
            float radius = innerRadiusFactor + (1f - innerRadiusFactor) * currentProgress;
            float factor = (1 - currentProgress) * 0.8f;
            ripplePaint.setAlpha((int)(factor * alpha));
            canvas.drawCircle(bounds.left + width * 0.5f, bounds.top + height * 0.5f,
                    radius * startRadius, ripplePaint);
        }
        // Drawn after the ripple so the disc covers the ripple's inner part. Its alpha comes from
        // the drawable's alpha, replacing the alpha byte of bgColor.
        if (null != bgPaint) {
            bgPaint.setAlpha(alpha);
            canvas.drawCircle(bounds.left + width * 0.5f, bounds.top + height * 0.5f,
                    innerRadiusFactor * startRadius, bgPaint);
        }
        if (isVisible() && remainRepeatCount >= 0) {
            invalidateSelf();
        } else {
            startTime = 0;
        }
    }
}
