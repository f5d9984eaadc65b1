package org.galvalor.stark.interstitial.comb.statistics;

/**
 * Counts the interstitial loader's events: each event id is added to the base code.
 */
public interface ILogger {
    int getStatisticBaseCode();

    void logEvent(int eventId);
}
