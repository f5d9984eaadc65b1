package org.welberia.appexit.out;

import android.content.Context;

/**
 * Counts the app-exit ad's events: each event id is added to the base code.
 */
public interface ILogger {
    int getStatisticBaseCode();

    void logEvent(Context context, int logId);
}
