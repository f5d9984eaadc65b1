/*
 * Each static method forwards its arguments unchanged to the same-named static method of
 * AbstractGuruStatistics, so callers in this package log events without touching that class
 * directly.
 */
package org.ralvitix.track;

import org.ralvitix.openapi.AbstractGuruStatistics;

public class GuruStatistics {
     public static void log(int id) {
         AbstractGuruStatistics.log(id);
     }
    public static void logAddition(int id, int addition) {
        AbstractGuruStatistics.logAddition(id, addition);
    }
    public static void logNoAddition(int id, int addition) {
        AbstractGuruStatistics.logNoAddition(id, addition);
    }
    public static void logString(int id, String property) {
        AbstractGuruStatistics.logString(id, property);
    }
    /**
     * Overload keyed by an event class and event name string instead of a numeric id.
     */
    public static void logString(String eventClass, String eventName) {
    	AbstractGuruStatistics.logString(eventClass, eventName);
    }
    public static void logSync(int id) {
        AbstractGuruStatistics.logSync(id);
    }
    public static void logsync(int id, int addition) {
        AbstractGuruStatistics.logsync(id, addition);
    } 
    
}
