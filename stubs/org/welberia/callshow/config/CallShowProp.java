package org.welberia.callshow.config;

import android.content.Context;

/**
 * Stand-in for the call-show module, which the app never switches on: its settings.
 */
public class CallShowProp {
    public static void reload(Context context) {
    }
}
