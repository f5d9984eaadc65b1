/*
 * Tracks an activity's lifecycle state in two flags, one for resumed and one for destroyed, and
 * holds a ConditionalTomb that collects destroyable items through the push methods. When the
 * activity is destroyed, the tomb is destroyed and then discarded, so any push after that does
 * nothing.
 */
package com.taldario.fw.mvc;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.taldario.fw.base.ConditionalTomb;
import com.taldario.fw.base.IDestroyable;

public abstract class StatefulActivity extends FragmentActivity implements IStatefulActivity {

    private boolean activityDestroyed;
    private boolean resumed;
    private ConditionalTomb tomb = new ConditionalTomb();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        activityDestroyed = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Integer style = getWindowAnimationStyle();
        // A null style keeps the window's default animations, and the window itself may be null.
        if (style != null && getWindow() != null) {
            getWindow().setWindowAnimations(style);
        }
    }

    /**
     * Subclasses override this to supply a window animation style, and the default null leaves the
     * window unchanged.
     */
    protected Integer getWindowAnimationStyle() {
        return null;
    }

    @Override
    protected void onDestroy() {
        // The flag is set before super.onDestroy, so code run during the destroy callbacks already
        // sees the activity as destroyed.
        activityDestroyed = true;
        super.onDestroy();
        if (tomb != null) {
            tomb.destroy(1);
            tomb = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This stays true only between onResume and the next onPause.
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    public boolean isResumeCalled() {
        return resumed;
    }

    @Override
    public boolean isActivityDestroyed() {
        return activityDestroyed;
    }

    public void push(int conditions, IDestroyable item) {
        if (tomb != null) {
            tomb.push(conditions, item);
        }
    }

    public void push(int conditions, IDestroyable item, String tag) {
        if (tomb != null) {
            tomb.push(conditions, item, tag);
        }
    }

    public void pushExclusive(int conditions, IDestroyable item, String tag) {
        if (tomb != null) {
            tomb.pushExclusive(conditions, item, tag);
        }
    }
}
