/*
 * Reads RAM sizes from /proc/meminfo and storage sizes of the data partition with StatFs, all in
 * bytes.
 */
package org.calnelix.zurich.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Memory and storage sizes, in bytes.
 */
public class SystemInfo {

    /**
     * {total RAM, available RAM} from /proc/meminfo.
     */
    public static long[] getMemoryInfo() {
        long total = 0;
        long available = 0;
        long free = 0;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines look like "MemTotal: 3882344 kB", so the second field is the number in kB.
                String[] parts = line.split("\\s+");
                if (parts.length < 2) {
                    continue;
                }
                // A line whose second field is not a number throws, which stops reading and keeps
                // what was summed so far.
                long kb = Long.parseLong(parts[1]);
                if (line.startsWith("MemTotal:")) {
                    total = kb;
                } else if (line.startsWith("MemAvailable:")) {
                    available = kb;
                } else if (line.startsWith("MemFree:") || line.startsWith("Buffers:") || line.startsWith("Cached:")) {
                    free += kb;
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
        // Uses MemFree plus Buffers plus Cached where MemAvailable is missing: 100000, 2000 and
        // 50000 kB give 155648000 bytes. Both stay 0 when the file cannot be read.
        return new long[] {total * 1024, (available > 0 ? available : free) * 1024};
    }

    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Available blocks times block size; 1000 blocks of 4096 bytes give 4096000 bytes.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static long getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }
}
