/*
 * Small helpers for unit conversion, checking whether a context is still usable, and reading the
 * external cache directory.
 */
package com.taldario.fw.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;

import java.io.File;
import java.util.Random;

public class CommonUtils {
    public static final Random sRandom = new Random();

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * False when the context is (or wraps) an Activity that is finishing or destroyed.
     */
    public static boolean isContextStable(Context context) {
        // Unwraps ContextWrapper layers until an Activity or a non-wrapper is reached.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            // Stops when a wrapper returns itself as base, which would otherwise loop forever.
            if (base == context) {
                break;
            }
            context = base;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // isDestroyed exists only from API 17, so older releases check finishing alone.
            return !activity.isFinishing() && !(Build.VERSION.SDK_INT >= 17 && activity.isDestroyed());
        }
        return context != null;
    }

    public static boolean isContextStable(View view) {
        return view != null && isContextStable(view.getContext());
    }

    public static File getExternalCacheDir(Context context) {
        // Any exception from the lookup is reported as null.
        try {
            return context.getExternalCacheDir();
        } catch (Exception e) {
            return null;
        }
    }
}
