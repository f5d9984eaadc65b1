/*
 * Shows short messages through one reused Toast. Later calls only change its text and duration, so
 * a new message replaces the one on screen instead of queuing behind it. The overloads without a
 * context use ThemeApplication.globalContext.
 */
package com.renvavan.theme.utils;

import android.content.Context;
import android.widget.Toast;

import com.renvavan.theme.ThemeApplication;

public class UIHelper {

    private static final String TAG = "UIHelper";
    private static final boolean DEBUG = false;

    private static Toast sToast;

    public static void toast(Context context, int resId) {
        // The string is resolved outside the try block, so a null context or unknown resource
        // throws here.
        toast(context, context.getString(resId));
    }

    public static void toast(Context context, String content) {
        toast(context, content, Toast.LENGTH_SHORT);
    }

    public static void toast(Context context, String content, int duration) {
        try {
            if (sToast == null) {
                // Built with the application context so the cached Toast does not hold on to the
                // caller's activity.
                sToast = Toast.makeText(context.getApplicationContext(), content, duration);
            } else {
                sToast.setText(content);
                sToast.setDuration(duration);
            }
            sToast.show();
        } catch (Exception e) {
        }
    }

    public static void toast(int resId) {
        toast(ThemeApplication.globalContext, resId);
    }

    public static void toast(String content) {
        toast(ThemeApplication.globalContext, content);
    }

}
