/*
 * Callbacks for press-state changes, pre-draw scaling and cancel; callers restore only
 * non-negative save counts from onPreViewDraw.
 */
package com.taldario.common.view;

import android.graphics.Canvas;

public interface IAnimationViewStateChanger {
    void onDrawableStateChange(IAnimationView iconView);
    int onPreViewDraw(IAnimationView iconView, Canvas canvas);
    void cancelCurrentStateAnimation(IAnimationView iconView);
}
