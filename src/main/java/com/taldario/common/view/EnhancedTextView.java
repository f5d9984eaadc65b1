/*
 * TextView with a tint and fixed sizes for its compound drawables, read from the EnhancedTextView
 * styleable. init records each side's width and height and the tint. It then sets the drawables
 * again so the overridden setCompoundDrawables can apply bounds and a SRC_ATOP color filter, and
 * later size setters go through the same path. Sides use indexes 0 to 3 for left, top, right and
 * bottom, matching getCompoundDrawables.
 */
package com.taldario.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.taldario.fw.R;

@SuppressWarnings("unused")
public class EnhancedTextView extends TextView {
    private int drawableTint;
    /**
     * Row i holds the width and height attribute indexes for side i.
     */
    private static final int[][] COMPOUND_DRAWABLE_AXIS = {
            {R.styleable.EnhancedTextView_drawableLeftWidth, R.styleable.EnhancedTextView_drawableLeftHeight},
            {R.styleable.EnhancedTextView_drawableTopWidth, R.styleable.EnhancedTextView_drawableTopHeight},
            {R.styleable.EnhancedTextView_drawableRightWidth, R.styleable.EnhancedTextView_drawableRightHeight},
            {R.styleable.EnhancedTextView_drawableBottomWidth, R.styleable.EnhancedTextView_drawableBottomHeight},
    };

    /**
     * Pixel sizes per side; a 0 in either slot means the drawable keeps its own bounds.
     */
    private final int[][] compoundSizes = {
            {0, 0},
            {0, 0},
            {0, 0},
            {0, 0}
    };

    public EnhancedTextView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public EnhancedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public EnhancedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EnhancedTextView, defStyle, 0);
            // A tint of 0 (Color.TRANSPARENT), the default, means no tint is applied.
            drawableTint = a.getColor(R.styleable.EnhancedTextView_drawableTint, 0);
            boolean drawablesChangedFlag = false;
            Drawable[] drawables = getCompoundDrawables();
            final int COUNT = drawables == null ? 0 : drawables.length;
            for (int i = 0; i < COUNT; i++) {
                // For example, drawableLeftWidth and drawableLeftHeight of 24px give
                // compoundSizes[0] = {24, 24}, and the left drawable later gets bounds (0, 0, 24,
                // 24).
                int width = a.getDimensionPixelSize(COMPOUND_DRAWABLE_AXIS[i][0], 0);
                int height = a.getDimensionPixelSize(COMPOUND_DRAWABLE_AXIS[i][1], 0);
                compoundSizes[i][0] = width;
                compoundSizes[i][1] = height;

                // The super constructor set these drawables before the sizes were read, so they
                // are set again when some slot has a full size or a tint is set.
                if ((drawableTint != Color.TRANSPARENT || (width > 0 && height > 0)) && drawables[i] != null) {
                    drawablesChangedFlag = true;
                }
            }
            if (drawablesChangedFlag) {
                setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
            }
            // The TypedArray is recycled only on this path; when attrs is null, none is obtained.
            a.recycle();
        }
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // This is null while the TextView constructor runs, because field initializers run only
        // after super returns, so drawables set from XML pass through unchanged.
        if (compoundSizes == null) {
            super.setCompoundDrawables(left, top, right, bottom);
        } else {
            Drawable[] drawables = new Drawable[]{left, top, right, bottom};
            for (int i = 0; i < drawables.length; i++) {
                Drawable drawable = drawables[i];
                if (drawable != null) {
                    int width = compoundSizes[i][0];
                    int height = compoundSizes[i][1];
                    // Both dimensions must be positive; otherwise the drawable keeps whatever
                    // bounds it already had.
                    if (width > 0 && height > 0) {
                        drawable.setBounds(0, 0, width, height);
                    }
                    if (drawableTint != Color.TRANSPARENT) {
                        // mutate keeps the color filter from reaching other drawables that share
                        // the same constant state.
                        drawables[i] = drawable.mutate();
                        drawables[i].setColorFilter(new PorterDuffColorFilter(drawableTint, PorterDuff.Mode.SRC_ATOP));
                    }
                }
            }
            super.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    public void setDrawableTopSize(int width, int height) {
        setCompondDrawableSize(1, width, height);
    }

    private void setCompondDrawableSize(int which, int width, int height) {
        compoundSizes[which][0] = width;
        compoundSizes[which][1] = height;
        // Reuses the current drawables so the new size takes effect at once.
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    public void setDrawableLeftSize(int width, int height) {
        setCompondDrawableSize(0, width, height);
    }
}
