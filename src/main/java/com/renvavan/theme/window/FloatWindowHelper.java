/*
 * Adds inflated layouts to the window manager as full-screen, non-focusable overlays and remembers
 * each view in a static map by window id. showWindow ignores an id already shown, and removeWindow
 * forgets the id before removing the view.
 */
package com.renvavan.theme.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Shows layouts as windows over other apps, at most one per window id.
 */
public class FloatWindowHelper {
    private static final SparseArray<View> sWindows = new SparseArray<>();

    public static void showWindow(Context context, int layoutResId, int windowId) {
        if (sWindows.get(windowId) != null) {
            return;
        }
        // The application context inflates the view, so the window keeps no reference to the
        // calling activity.
        Context app = context.getApplicationContext();
        View view = LayoutInflater.from(app).inflate(layoutResId, null);
        // From API 26 apps must use TYPE_APPLICATION_OVERLAY; older releases take TYPE_PHONE.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        try {
            ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
            // Recorded only after addView succeeds, so a failed attempt lets a later call try
            // again.
            sWindows.put(windowId, view);
        } catch (Exception e) {
        }
    }

    public static void removeWindow(int windowId) {
        View view = sWindows.get(windowId);
        if (view == null) {
            return;
        }
        sWindows.remove(windowId);
        try {
            ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(view);
        } catch (Exception e) {
        }
    }
}
