/*
 * Sums named fields of /proc/meminfo and turns free and total figures into a used share.
 */
package com.selvatia.taskmanager.util;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Memory figures from /proc/meminfo, in KB.
 */
public class BoostUtils {

    /**
     * Adds the value of every line whose key matches; any read or parse error stops the scan and
     * returns what was summed so far, 0 if nothing.
     */
    private static long readMeminfo(String... keys) {
        long total = 0;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                for (String key : keys) {
                    if (line.startsWith(key + ":")) {
                        // For "MemFree:   123456 kB" the text after the colon loses "kB" and
                        // spaces, giving 123456.
                        total += Long.parseLong(line.substring(key.length() + 1).replace("kB", "").trim());
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
        return total;
    }

    public static long getTotalMemoryKb() {
        return readMeminfo("MemTotal");
    }

    /** MemAvailable where the kernel gives it, else free plus buffers and cache. */
    public static long getFreeMemoryKb() {
        long available = readMeminfo("MemAvailable");
        // A missing MemAvailable line sums to 0, which selects the fallback.
        return available > 0 ? available : readMeminfo("MemFree", "Buffers", "Cached");
    }

    /** The share of memory in use, 0 to 1. */
    public static float getMemoryPercent(long free, long total) {
        if (total <= 0) {
            return 0;
        }
        // With total 4000000 and free 1000000 KB, the result is 0.75.
        return (total - free) / (float) total;
    }
}
