/*
 * Gives EnhancedTextView the same press scaling as AnimationImageView. State changes, draws and
 * long clicks go to an IAnimationViewStateChanger, whose animator drives pressAttention. Each
 * change invalidates the view, and onDraw scales the canvas around the measured center before the
 * text is drawn.
 */
package com.taldario.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Keep;
import android.util.AttributeSet;

@SuppressWarnings("unused")
public class AnimationTextView extends EnhancedTextView implements IAnimationView {

    private float pressAttention;

    /**
     * Shared by all instances of this class, so a press on one view resets the previously pressed
     * view's scale to 1.0.
     */
    private static final IAnimationViewStateChanger stateChanger = new DefaultAnimationViewStateChanger();

    public AnimationTextView(Context context) {
        super(context);
        init();
    }

    public AnimationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimationTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setViewStateChanger(stateChanger);
    }

    @Keep
    public float getPressAttention() {
        return pressAttention;
    }

    /**
     * Must keep its name because ObjectAnimator calls it by reflection for
     * PROPERTY_PRESS_ATTENTION.
     */
    @Keep
    public void setPressAttention(float currentAttention) {
        pressAttention = currentAttention;
        invalidate();
    }

    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (viewStateChanger != null) {
            viewStateChanger.onDrawableStateChange(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = -1;
        if (viewStateChanger != null) {
            saveCount = viewStateChanger.onPreViewDraw(this, canvas);
        }
        super.onDraw(canvas);
        // The canvas is restored only when onPreViewDraw saved and scaled it; otherwise -1 comes
        // back.
        if (saveCount >= 0) {
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public boolean performLongClick() {
        // Cancels any pending press animation and returns to scale 1.0, so the long-click happens
        // on an unscaled view.
        if (viewStateChanger != null) {
            viewStateChanger.cancelCurrentStateAnimation(this);
        }
        return super.performLongClick();
    }

    private IAnimationViewStateChanger viewStateChanger;

    public void setViewStateChanger(IAnimationViewStateChanger viewStateChanger) {
        this.viewStateChanger = viewStateChanger;
    }

    public float getPressPivotX() {
        return getMeasuredWidth() / 2.0f;
    }

    public float getPressPivotY() {
        return getMeasuredHeight() / 2.0f;
    }
}
