package com.renvavan.theme.log;

import org.ralvitix.track.GuruStatistics;

/**
 * The app's event log; it counts through the Guru library's statistics, which upload them.
 */
public class StaticsLogger {

    public static void log(int id) {
        GuruStatistics.log(id);
    }

    public static void log(int id, String value) {
        GuruStatistics.logString(id, value);
    }

    public static void logAddition(int id, int addition) {
        GuruStatistics.logAddition(id, addition);
    }

    public static void logNoAddition(int id, int value) {
        GuruStatistics.logNoAddition(id, value);
    }
}
