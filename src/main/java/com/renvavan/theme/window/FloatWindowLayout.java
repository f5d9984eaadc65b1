package com.renvavan.theme.window;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A window shown over other apps through FloatWindowHelper, known by its window id.
 */
public abstract class FloatWindowLayout extends FrameLayout {

    public FloatWindowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected abstract int getWindowID();

    public void dismiss() {
        FloatWindowHelper.removeWindow(getWindowID());
    }
}
