/*
 * Caches one instance on the application context and reads the navigation bar's height from the
 * platform's own resources, by name.
 */
package com.taldario.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * The device's system bar sizes, read from the platform's dimensions.
 */
public class DeviceSystemBarConfig {
    private static DeviceSystemBarConfig sInstance;
    private final Context mContext;

    private DeviceSystemBarConfig(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized DeviceSystemBarConfig getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DeviceSystemBarConfig(context);
        }
        return sInstance;
    }

    /** The navigation bar's height in pixels, 0 where there is none. */
    public int getNavigationBarHeight() {
        Resources res = mContext.getResources();
        // getIdentifier returns 0 when the platform has no such boolean, so the bar counts as
        // absent.
        int show = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (show == 0 || !res.getBoolean(show)) {
            return 0;
        }
        boolean portrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Portrait and landscape heights are separate platform dimensions, chosen by the current
        // orientation.
        int id = res.getIdentifier(portrait ? "navigation_bar_height" : "navigation_bar_height_landscape", "dimen", "android");
        // An unknown dimension gives 0 rather than a failed lookup.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
