/*
 * Tints the status bar of one activity while tinting is enabled. From API 21 the window's own
 * status-bar colour is used; earlier, a coloured view as tall as the platform's status_bar_height
 * is added once at the top of the decor view and recoloured on later calls.
 */
package com.taldario.fw.view;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the status bar of an activity whose status bar is translucent: from API 21 through the
 * window, before that with a view of the bar's height at the top of the decor view.
 */
public class SystemBarTintManager {
    private final Activity mActivity;
    private boolean mEnabled;
    private View mTintView;

    public SystemBarTintManager(Activity activity) {
        mActivity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mEnabled = enabled;
        // Toggling only shows or hides the older releases' view; a window colour set on API 21 and
        // up stays.
        if (mTintView != null) {
            mTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setStatusBarTintResource(int colorRes) {
        // While disabled, colour requests are dropped and not remembered.
        if (!mEnabled) {
            return;
        }
        int color = mActivity.getResources().getColor(colorRes);
        Window window = mActivity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            // The translucent flag must be cleared and system-bar drawing enabled, or
            // setStatusBarColor has no effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            return;
        }
        if (mTintView == null) {
            int id = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // Without the platform dimension the view gets height 0 and shows nothing.
            int height = id > 0 ? mActivity.getResources().getDimensionPixelSize(id) : 0;
            mTintView = new View(mActivity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            params.gravity = Gravity.TOP;
            ((ViewGroup) window.getDecorView()).addView(mTintView, params);
        }
        mTintView.setBackgroundColor(color);
    }
}
