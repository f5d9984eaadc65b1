/*
 * Drives a press bounce on IAnimationView targets. A press cancels any earlier animation, sets the
 * value to 0.8 and prepares, without starting, an animator running 0.8 to 1.3 to 1.0; the release
 * then starts it. onPreViewDraw turns the current value into a canvas scale. One animator and one
 * weak target reference are shared by all views using this instance, and the end listener clears
 * the animator.
 */
package com.taldario.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.animation.DecelerateInterpolator;

import java.lang.ref.WeakReference;

public class DefaultAnimationViewStateChanger implements IAnimationViewStateChanger {
    private static final String TAG = "iconView.stateChanger";
    private static final TimeInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

    private ValueAnimator mAnimatorZoomOut;
    /**
     * Weak so that this changer, kept in a static field by the view classes, does not hold the
     * last pressed view in memory.
     */
    private WeakReference<IAnimationView> lastTargetRef;
    private Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            mAnimatorZoomOut = null;
        }
    };
    private static final int DURATION_PRESS_ATTENTION = 100;
    public static final float ANIMATOR_VALUES_NORMAL = 1.0f;
    public static final float ANIMATOR_VALUE_UPPER = 1.3f;
    public static final float ANIMATOR_VALUES_LOWER = 0.8f;
    private final int duration;

    public DefaultAnimationViewStateChanger() {
        this(DURATION_PRESS_ATTENTION);
    }

    public DefaultAnimationViewStateChanger(int duration) {
        this.duration = duration;
    }

    public void onDrawableStateChange(IAnimationView iconView) {
        if (iconView.isPressed()) {
            // Finishing the previous press first puts its view back at 1.0 before this view
            // shrinks.
            cancelAnimator();
            iconView.setPressAttention(ANIMATOR_VALUES_LOWER);
            lastTargetRef = new WeakReference<IAnimationView>(iconView);
            mAnimatorZoomOut = ObjectAnimator.ofFloat(iconView, IAnimationView.PROPERTY_PRESS_ATTENTION, ANIMATOR_VALUES_LOWER, ANIMATOR_VALUE_UPPER, ANIMATOR_VALUES_NORMAL);
            mAnimatorZoomOut.setDuration(duration);
            mAnimatorZoomOut.setInterpolator(DECELERATE_INTERPOLATOR);
            mAnimatorZoomOut.addListener(animatorListener);
        } else if (iconView.getPressAttention() != ANIMATOR_VALUES_NORMAL || iconView.getPressAttention() != ANIMATOR_VALUES_NORMAL) {
            // Runs only after a press has built the animator; a running or already cleared
            // animator is left alone.
            if (mAnimatorZoomOut != null && !mAnimatorZoomOut.isRunning()) {
                mAnimatorZoomOut.start();
            }
        }
    }


    private void cancelAnimator() {
        // cancel animator if needed.
        if (mAnimatorZoomOut != null) {
            mAnimatorZoomOut.cancel();
        }
        IAnimationView lastTarget = lastTargetRef == null ? null : lastTargetRef.get();
        if (lastTarget != null) {
            // Without this, a view whose animation was cut off would stay drawn at a partial
            // scale.
            lastTarget.setPressAttention(ANIMATOR_VALUES_NORMAL);
        }
        mAnimatorZoomOut = null;
    }

    @Override
    public void cancelCurrentStateAnimation(IAnimationView iconView) {
        cancelAnimator();
        iconView.setPressAttention(ANIMATOR_VALUES_NORMAL);
    }

    public int onPreViewDraw(IAnimationView iconView, Canvas canvas) {
        float press = iconView.getPressAttention();
        int saveCount = -1;
        // Values of zero or below, and exactly 1.0, skip the save; for example, 0.8 on a 100×60
        // view scales by 0.8 around (50, 30).
        if (press > 0 && Float.compare(press, ANIMATOR_VALUES_NORMAL) != 0) {
            saveCount = canvas.save();
            canvas.scale(press, press, iconView.getPressPivotX(), iconView.getPressPivotY());
        }
        return saveCount;
    }

}
