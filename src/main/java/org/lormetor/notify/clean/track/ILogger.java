package org.lormetor.notify.clean.track;

import android.content.Context;

/**
 * Counts the boost notification's events: each event id is added to the base code.
 */
public interface ILogger {
    int getStatisticBaseCode();

    void logEvent(Context context, int logId);
}
