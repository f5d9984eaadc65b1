package org.welberia.callshow;

import android.content.Context;

import org.welberia.callshow.track.ILogger;

/**
 * Stand-in for the call-show module, which the app never switches on: nothing to show.
 */
public class CallShow {
    public static void checkActiveCallShowModule(Context context) {
    }

    public static void setStatisticLogger(ILogger logger) {
    }
}
