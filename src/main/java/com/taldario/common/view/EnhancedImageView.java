/*
 * ImageView that reports no overlapping rendering and ties its drawable's visibility to the
 * window. It hides the drawable when the window goes GONE while the view is attached, and shows it
 * again otherwise.
 */
package com.taldario.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

@SuppressWarnings("unused")
public class EnhancedImageView extends ImageView {

    public EnhancedImageView(Context context) {
        super(context);
    }

    public EnhancedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnhancedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * False lets the platform apply view alpha directly, without an offscreen buffer.
     */
    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    private boolean windowAttached;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        windowAttached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        windowAttached = false;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Only GONE hides the drawable; VISIBLE, INVISIBLE, or any change while detached makes
            // it visible. Passing restart as false keeps animated drawables from starting over.
            if (windowAttached && visibility == View.GONE) {
                if (drawable.isVisible()) {
                    drawable.setVisible(false, false);
                }
            } else {
                if (!drawable.isVisible()) {
                    drawable.setVisible(true, false);
                }
            }
        }
    }

}
