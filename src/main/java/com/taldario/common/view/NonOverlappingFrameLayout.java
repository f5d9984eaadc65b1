package com.taldario.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/***
 * FrameLayout which has no overlapping rendering support. Same as
 * {@link FrameLayout}, with the following advance functions:
 * <ol>
 * <Li>Support Non-Overlapping Rendering.</Li>
 * <Li>Top View could be clipped ({@link #draw(Canvas)}).</Li>
 * <Li>Supports shadow ({@link #setShadowDrawable(Drawable, int)}).</Li>
 * <Li>Intercept touch events ({@link #setOnInterceptTouchListener(OnTouchListener)}).</Li>
 * </ol>
 */
public class NonOverlappingFrameLayout extends FrameLayout implements IShadowView {
    private static final String TAG = "NonOverlappingFrameLayout";

    /**
     * The rectangle position of our drawable.
     */
    private final Rect shadowRect = new Rect();
    /**
     * Shadow drawable which is drawn around the view.
     */
    private Drawable shadowDrawable;
    /**
     * Shadow radius.
     */
    private int shadowRadius;

    /***
     * Top View should be clip to this region, null means no clip.
     */
    private Rect clipRect;

    /**
     * View touch listener which intercept touch event
     */
    private OnTouchListener onInterceptTouchListener;

    public NonOverlappingFrameLayout(Context context) {
        super(context);
    }

    public NonOverlappingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonOverlappingFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Non-overlapping rendering supported.
     */
    @Override
    public boolean hasOverlappingRendering() {
        // Returning false lets alpha be applied to each child directly instead of through an
        // offscreen buffer, which holds only while children do not draw over each other.
        return false;
    }

    @Override
    public void setShadowDrawable(Drawable drawable, int radius) {
        shadowDrawable = drawable;
        shadowRadius = radius;
        // FrameLayout skips onDraw when it has no background, so drawing must be turned on or the
        // shadow never appears.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        int stateToCount = -1;
        if (clipRect != null) {
            // The save count is kept so that only this clip is undone after children draw, leaving
            // earlier canvas state as it was.
            stateToCount = canvas.save();
            canvas.clipRect(clipRect);
        }
        super.draw(canvas);

        if (stateToCount > 0) {
            canvas.restoreToCount(stateToCount);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (shadowDrawable != null) {
            shadowDrawable.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (shadowDrawable != null) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // The bounds extend the radius past every edge, so a radius of 8 on a 100x50 view
            // gives (-8, -8, 108, 58). They are set only during layout.
            shadowRect.set(-shadowRadius, -shadowRadius, width + shadowRadius, height + shadowRadius);
            shadowDrawable.setBounds(shadowRect);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A listener returning true takes the gesture away from the children; with no listener the
        // default FrameLayout rule applies.
        return onInterceptTouchListener != null ? onInterceptTouchListener.onTouch(this, ev) :
                super.onInterceptTouchEvent(ev);
    }

    public void setOnInterceptTouchListener(OnTouchListener onTouchListener) {
        onInterceptTouchListener = onTouchListener;
    }

    /**
     * Clip the view to the region, null means no clip.
     */
    public void setClipRect(Rect rect) {
        // The Rect is kept by reference, so later changes to it show up on the next draw.
        clipRect = rect;
        invalidate();
    }
}
