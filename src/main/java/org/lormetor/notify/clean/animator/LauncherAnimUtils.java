/*
 * Two factory helpers that build animators tied to a view.
 */
package org.lormetor.notify.clean.animator;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Animators on a view; the caller sets what each value does.
 */
public class LauncherAnimUtils {

    /**
     * A plain ValueAnimator changes no property by itself, so the caller's update listener has to
     * apply the values to the view.
     */
    public static ValueAnimator ofFloat(View target, float... values) {
        ValueAnimator animator = ValueAnimator.ofFloat(values);
        animator.setTarget(target);
        return animator;
    }

    public static ObjectAnimator ofPropertyValuesHolder(View target, PropertyValuesHolder... values) {
        return ObjectAnimator.ofPropertyValuesHolder(target, values);
    }
}
