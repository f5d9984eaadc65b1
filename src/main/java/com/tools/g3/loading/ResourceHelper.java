/*
 * Finds the app's color resources by name through one shared instance that holds the application
 * context.
 */
package com.tools.g3.loading;

import android.content.Context;

/**
 * Looks the app's resources up by name.
 */
public class ResourceHelper {
    private static ResourceHelper sInstance;
    private final Context mContext;

    private ResourceHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized ResourceHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ResourceHelper(context);
        }
        return sInstance;
    }

    public int getColorIdentifier(String name) {
        // Returns 0 when the package has no color of that name.
        return mContext.getResources().getIdentifier(name, "color", mContext.getPackageName());
    }
}
