package org.obvabex.common.utils;

import android.content.Context;

public class ContextHelper {

    /**
     * The application context's system service, or null when it can't be had.
     */
    public static Object getSystemService(Context context, String name) {
        try {
            return context.getApplicationContext().getSystemService(name);
        } catch (Exception e) {
            return null;
        }
    }
}
