package com.rommel.rx;

import android.content.Context;

/**
 * Stand-in for the Rx module that the app starts in attachBaseContext; the tree shows none of its
 * work, so it only keeps the context.
 */
public class Rx {
    private static Context sContext;

    public static void doInit(Context context) {
        sContext = context;
    }
}
