/*
 * Base activity that, on create, makes the status bar translucent on KitKat and later, removes the
 * window title and hides any action bar, then tints the status bar with the primary color.
 * Subclasses call setStatusBarTintColor after super.onCreate to apply a different color.
 */
package com.renvavan.theme;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.view.Window;
import android.view.WindowManager;

import com.taldario.fw.view.SystemBarTintManager;
import com.renvavan.guru.R;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tryImmersive();
        // Window features must be requested before any content view is set, so subclasses have to
        // call super.onCreate before their own setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setStatusBarTintColor(R.color.colorPrimary);
    }

    protected void setStatusBarTintColor(@ColorRes int resId) {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(resId);
    }

    private void tryImmersive() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
