/*
 * Keeps the most recent 50 activity lifecycle events in a fixed ring buffer that all threads share
 * under one lock; record writes the entries and dump lists them oldest first.
 */
package org.belvera;

import android.annotation.SuppressLint;

/**
 * The class holds the history of activities, that have been shown to the user.
 */
@SuppressLint("LongLogTag")
class ActivityLog {
    private static int maxEntries = 50;
    private static String[] entries = new String[maxEntries];
    private static int nextIndex = 0;
    private static Object lock = new Object();

    public static void record(String activity, String operation) {
        String entry = activity + "." + operation;
        synchronized (lock) {
            // Wraps to slot 0 once all 50 slots are used, so the 51st record overwrites the
            // oldest.
            if (nextIndex >= maxEntries) {
                nextIndex = 0;
            }
            entries[nextIndex] = entry;
            nextIndex++;
        }
    }

    public static String dump() {
        synchronized (lock) {
            StringBuilder res = new StringBuilder();
            try {
                int prefix = 0;
                // Once the buffer has wrapped, nextIndex points at the oldest surviving entry.
                // After 52 records it is 2, so slots 2 to 49 print first, numbered from 0, then
                // slots 0 and 1, giving text like "0#Main.started;". Slots still null before the
                // first wrap are skipped.
                for (int i = nextIndex; i < maxEntries; i++) {
                    if (entries[i] != null) {
                        res.append(prefix);
                        res.append("#");
                        res.append(entries[i]);
                        res.append(";");
                        prefix++;
                    }
                }

                for (int i = 0; i < nextIndex; i++) {
                    if (entries[i] != null) {
                        res.append(prefix);
                        res.append("#");
                        res.append(entries[i]);
                        res.append(";");
                        prefix++;
                    }
                }
            } catch (Exception ex) {
            }

            return res.toString();
        }
    }

}
