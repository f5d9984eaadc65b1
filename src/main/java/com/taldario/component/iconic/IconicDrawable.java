/*
 * Draws a text icon as one line of the icon font, centered in its bounds. A change of bounds or
 * padding derives a text size, fetches a fresh paint from IconicCache and reapplies the stored
 * shadow. Color, alpha and color filter live in fields and are pushed onto whatever paint is
 * current at draw time. Nothing is drawn until bounds at least 1 pixel wide have produced a paint.
 */
package com.taldario.component.iconic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextPaint;

public class IconicDrawable extends Drawable {
    private TextPaint paint;
    private int color;
    private int alpha = 255;
    private ColorFilter colorFilter;
    private CharSequence icon;
    private int padding;
    private int lastTextSize;
    private int shadowColor = Color.TRANSPARENT;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    //icon size: if iconSize <= 0, it is calculated from the bounds minus padding
    private int iconSize = Integer.MIN_VALUE;

    public IconicDrawable(CharSequence icon, int color) {
        this.icon = icon;
        this.color = color;
    }

    public IconicDrawable(@NonNull String icon) {
        this.icon = icon;
        setColor(Color.WHITE);
    }

    public void setIcon(CharSequence icon) {
        this.icon = icon;
        invalidateSelf();
    }

    public void setPadding(int padding) {
        this.padding = padding;
        rebuildPaint(getBounds());
    }

    public void setColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        rebuildPaint(bounds);
    }

    private void rebuildPaint(Rect bounds) {
        if (bounds.width() < 1) {
            return;
        }
        // Example: bounds of 48x40 with padding 8 and no icon size give min(48,40)-8 = 32. The
        // floor of 1 keeps the size valid when the padding exceeds the bounds.
        int textSize = iconSize > 0 ? iconSize : Math.max(1, Math.min(bounds.width(), bounds.height()) - padding);
        // lastTextSize starts at 0 and every size computed here is at least 1, so the first usable
        // bounds always build a paint.
        if (lastTextSize != textSize) {
            paint = IconicCache.getInstance().getCachedPaint(textSize);
            // A fresh paint carries no shadow, so the stored shadow settings must be applied
            // again.
            rebuildShadow();
            lastTextSize = textSize;
        }
        invalidateSelf();
    }

    /**
     * This takes effect only on the next bounds or padding change, since no rebuild happens here.
     */
    public void setIconSize(int size) {
        iconSize = size;
    }

    private void rebuildShadow() {
        if (shadowColor != Color.TRANSPARENT && shadowRadius > 0 && paint != null) {
            paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        } else if (paint != null) {
            paint.clearShadowLayer();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (null != paint) {
            Rect bounds = getBounds();
            // These are reapplied on every draw because a rebuilt paint starts red, with full
            // alpha and no filter.
            paint.setColor(color);
            if (paint.getColorFilter() != colorFilter) {
                paint.setColorFilter(colorFilter);
            }
            if (paint.getAlpha() != alpha) {
                paint.setAlpha(alpha);
            }
            // The baseline sits half the padding above the bottom edge, e.g. bottom 48 and padding
            // 8 put it at y 44. The center alignment set by the cache places the glyph on
            // bounds.centerX().
            canvas.drawText(icon, 0, icon.length(), bounds.centerX(), (bounds.bottom - padding / 2), paint);
        }
    }

    @Override
    public int getAlpha() {
        // Full opacity is reported until bounds have produced a paint.
        return paint == null ? 255 : paint.getAlpha();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        if (paint != null) {
            paint.setAlpha(alpha);
        }
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        if (paint != null) {
            paint.setColorFilter(colorFilter);
        }
        invalidateSelf();
    }

    @Override
    public void clearColorFilter() {
        this.colorFilter = null;
        if (paint != null) {
            paint.setColorFilter(null);
        }
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        shadowColor = color;
        shadowRadius = radius;
        shadowDx = dx;
        shadowDy = dy;
        rebuildShadow();
        invalidateSelf();
    }
}
