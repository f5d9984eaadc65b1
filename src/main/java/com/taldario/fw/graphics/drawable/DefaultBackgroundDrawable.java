/*
 * Draws an opaque placeholder: a solid or rounded background colour with an optional icon centred
 * inside. Corner rounding comes from AbsRoundedDrawable, which fills roundedBounds when bounds
 * change. This class creates its Paint only when a positive corner radius is set. Icon placement
 * is computed in onBoundsChange, so icon size changes apply from the next bounds change on.
 */
package com.taldario.fw.graphics.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;

/**
 * Make a placeholder for loading image
 */
public class DefaultBackgroundDrawable extends AbsRoundedDrawable {

    private final Drawable icon;
    private int iconWidth, iconHeight;
    @ColorInt
    private int backgroundColor;
    private Paint colorPaint;

    public DefaultBackgroundDrawable(@ColorInt int backgroundColor) {
        this(null, backgroundColor);
    }

    /**
     * @param icon place holder icon that you want to show
     * @param backgroundColor background color of the placeholder
     */
    public DefaultBackgroundDrawable(Drawable icon, @ColorInt int backgroundColor) {
        this.icon = icon;
        setBackgroundColor(backgroundColor);
    }

    public void setBackgroundColor(@ColorInt int backgroundColor) {
        // Forces the alpha byte to full, so a translucent input such as 0x80336699 is stored as
        // 0xFF336699, keeping the OPAQUE opacity accurate.
        this.backgroundColor = backgroundColor | 0XFF000000;
        if (colorPaint != null) {
            colorPaint.setColor(this.backgroundColor);
        }
        invalidateSelf();
    }

    public void setIconSize(int iconWidth, int iconHeight) {
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (icon != null) {

            // A size set through setIconSize overrides the icon's intrinsic size only when
            // positive.
            int iconWidth = this.iconWidth > 0 ? this.iconWidth : icon.getIntrinsicWidth();
            int iconHeight = this.iconHeight > 0 ? this.iconHeight : icon.getIntrinsicHeight();

            int width = bounds.width();
            int height = bounds.height();
            // The icon gets bounds only when it is strictly smaller than the drawable on both
            // axes. For 100x80 bounds and a 40x40 icon, cx=30 and cy=20, giving a 40x40 centred
            // rectangle.
            if (iconWidth < width && iconHeight < height) {
                int cx = (width - iconWidth) / 2;
                int cy = (height - iconHeight) / 2;
                icon.setBounds(bounds.left + cx, bounds.top + cy, bounds.right - cx, bounds.bottom - cy);
            }
        }

    }

    @Override
    public void draw(Canvas canvas) {
        // colorPaint exists whenever cornerRadius is positive, because both are set only through
        // setCornerRadius with a positive pixel value.
        if (cornerRadius > 0) {
            canvas.drawRoundRect(roundedBounds, cornerRadius, cornerRadius, colorPaint);
        } else {
            canvas.drawColor(backgroundColor);
        }

        if (icon != null) {
            icon.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public DefaultBackgroundDrawable setCornerRadius(int pixel, int type) {
        super.setCornerRadius(pixel, type);
        // Creates the paint once, on the first positive radius, and later radii reuse it;
        // setBackgroundColor keeps its colour in step.
        if (colorPaint == null && pixel > 0) {
            colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            colorPaint.setColor(backgroundColor);
        }
        return this;
    }
}
