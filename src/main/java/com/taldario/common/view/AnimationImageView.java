/*
 * ImageView that scales its drawing by a press value animated through a shared
 * IAnimationViewStateChanger. Drawable-state changes, draws and long clicks are forwarded to the
 * changer, which sets pressAttention. Each set invalidates the view, and onDraw lets the changer
 * scale the canvas around the view's center before the image is drawn.
 */
package com.taldario.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Keep;
import android.util.AttributeSet;

public class AnimationImageView extends EnhancedImageView implements IAnimationView {

    private float pressAttention;

    /**
     * One changer is shared by every AnimationImageView, so its single animator and last-target
     * reference cover only the most recent press.
     */
    private static final IAnimationViewStateChanger stateChanger = new DefaultAnimationViewStateChanger();

    public AnimationImageView(Context context) {
        super(context);
        init();
    }

    public AnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimationImageView(Context context, AttributeSet attrs, int defStyle) {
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
        // A negative count means the changer did not save the canvas, so there is nothing to
        // restore.
        if (saveCount >= 0) {
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public boolean performLongClick() {
        // Returns the view to scale 1.0 before the long-click runs.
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
