package org.lormetor.notify.clean.track;

import android.content.Context;

import org.lormetor.notify.clean.NotifyCleanHelper;

/**
 * Logs the boost notification's events through the logger the host set, if any.
 */
public class Statistics {

    public static void log(Context context, int event) {
        ILogger logger = NotifyCleanHelper.getILogger();
        if (logger != null) {
            logger.logEvent(context, logger.getStatisticBaseCode() + event);
        }
    }
}
