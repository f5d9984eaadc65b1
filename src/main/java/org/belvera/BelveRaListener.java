package org.belvera;

/**
 * Hears about a crash before the crash handler deals with it.
 */
public interface BelveRaListener {

    /**
     * Returning true ends the process at once, without a report.
     */
    boolean beforeCrashProcess(Thread thread, Throwable throwable);

    /**
     * Called while the report is collected, before logcat is saved.
     */
    void onCollectLogcat();
}
