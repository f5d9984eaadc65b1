/*
 * Cross-fades from one drawable to another by drawing the target over the source with rising
 * alpha, one step per draw call. startTransition turns the duration into a frame count and sets
 * the state to starting. Each draw then advances the state and calls invalidateSelf until the
 * frames run out. After that only the target is drawn, fully opaque. Bounds and intrinsic sizes
 * follow or come from the target.
 */
package com.taldario.fw.graphics.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class FrameTransitionDrawable extends Drawable {
	private static final int TRANSITION_STARTING = 0;
	private static final int TRANSITION_RUNNING = 1;
	private static final int TRANSITION_NONE = 2;
	
    private Drawable from;
    private Drawable to;
    private int mFrames;
    private int mCurrentFrame;

    private int mTransitionState = TRANSITION_NONE;

    public FrameTransitionDrawable(Drawable from, Drawable to) {
        this.from = from;
        this.to = to;
    }
    
    /**
     * 开始转场动画
     * @param durationMillis transition duration in milliseconds
     */
    public void startTransition(long durationMillis) {
        // Assumes roughly 60 frames per second: 300 ms gives (int) 17.99… = 17 frames, and
        // durations under about 17 ms give 0 frames, which ends the fade on the second draw.
        mFrames = (int) (durationMillis / 16.66667F);
        mCurrentFrame = 0;
        mTransitionState = TRANSITION_STARTING;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        from.setBounds(bounds);
        to.setBounds(bounds);
    }

    @Override
    public int getIntrinsicHeight() {
        return to.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return to.getIntrinsicWidth();
    }

    @Override
    public int getMinimumWidth() {
        return to.getMinimumWidth();
    }

    @Override
    public int getMinimumHeight() {
        return to.getMinimumHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        boolean done = true;
        int alpha = 255;

        switch (mTransitionState) {
            // The first draw shows only the source, with the target at alpha 0, and moves to the
            // running state.
            case TRANSITION_STARTING:
                mTransitionState = TRANSITION_RUNNING;
                alpha = 0;
                done = false;
                break;

            case TRANSITION_RUNNING:
                if (mCurrentFrame < mFrames) {
                    // Alpha grows linearly with the frame index: with 17 frames, frame 1 gives 15
                    // and frame 16 gives 240, and the next draw finishes at 255.
                    alpha = (int) ((float) mCurrentFrame++ / mFrames * 0xFF);
                    done = false;
                } else {
                    mTransitionState = TRANSITION_NONE;
                    done = true;
                }
                break;
        }

        // On completion, or when no transition was started, only the target is drawn, at full
        // alpha, and no further invalidation is scheduled.
        if (done) {
            to.setAlpha(255);
            to.draw(canvas);
        } else {
            from.draw(canvas);
            to.setAlpha(alpha);
            to.draw(canvas);
            if (!done) {
                invalidateSelf();
            }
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
        return PixelFormat.TRANSLUCENT;
    }
}
