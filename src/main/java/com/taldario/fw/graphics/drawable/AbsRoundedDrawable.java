package com.taldario.fw.graphics.drawable;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Base for drawables with rounded corners. Subclasses draw into roundedBounds, which is recomputed
 * on every bounds change.
 */
public abstract class AbsRoundedDrawable extends Drawable {

    @IntDef({ROUND_CORNER_TYPE_ALL, ROUND_CORNER_TYPE_TOP, ROUND_CORNER_TYPE_BOTTOM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RoundCornerTypes{}

    /**
     * Four corners of drawable will be rounded.
     * @see #setCornerRadius(int, int)
     */
    public static final int ROUND_CORNER_TYPE_ALL = 0;

    /**
     * Two corners in the upper section of the drawable will be rounded.
     * @see #setCornerRadius(int, int)
     */
    public static final int ROUND_CORNER_TYPE_TOP = 1;

    /**
     * Two corners in the lower section of the drawable will be rounded.
     * @see #setCornerRadius(int, int)
     */
    public static final int ROUND_CORNER_TYPE_BOTTOM = 2;

    @RoundCornerTypes
    protected int roundCornerType = ROUND_CORNER_TYPE_ALL;
    protected int cornerRadius;
    /**
     * Set on the first bounds change and never reset in this class.
     */
    protected boolean boundChangedBefore;
    protected RectF roundedBounds = new RectF();
    /**
     * Inset on all four sides. It is applied only for ROUND_CORNER_TYPE_ALL.
     */
    private int margin;

    /**
     * Round corners of present drawable in all directions.
     * @param pixel the corner radius (in pixels)
     * @return this drawable
     */
    public AbsRoundedDrawable setCornerRadius(int pixel) {
        return setCornerRadius(pixel, ROUND_CORNER_TYPE_ALL);
    }

    /**
     * Round corners of present drawable in given directions.
     * @param pixel the corner radius (in pixels)
     * @param type which corners to round
     * @return this drawable
     */
    public AbsRoundedDrawable setCornerRadius(int pixel, @RoundCornerTypes int type) {
        // A zero or negative radius is ignored, and the type is left unchanged too. A change here
        // does not recompute roundedBounds until the next bounds change.
        if (pixel > 0) {
            cornerRadius = pixel;
            roundCornerType = type;
        }
        return this;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        boundChangedBefore = true;
        switch (roundCornerType) {
            case ROUND_CORNER_TYPE_TOP:
                // Extends the rect downward by the radius so the lower rounded corners fall
                // outside the bounds. For example, bounds 0,0,100,50 with radius 8 give
                // 0,0,100,58.
                roundedBounds.set(bounds.left, bounds.top, bounds.right, bounds.bottom + cornerRadius);
                break;
            case ROUND_CORNER_TYPE_BOTTOM:
                // The mirror of the TOP case: the rect is extended upward, so only the lower
                // corners lie inside the bounds.
                roundedBounds.set(bounds.left, bounds.top - cornerRadius, bounds.right, bounds.bottom);
                break;
            default:
                roundedBounds.set(bounds.left + margin, bounds.top + margin,
                        bounds.right - margin, bounds.bottom - margin);
                break;
        }
    }

    /**
     * Takes effect only on the next onBoundsChange.
     */
    public void setMargin(int margin) {
        this.margin = margin;
    }
}
