/*
 * Reads device identifiers: the Android ID, the IMEI, the CPU serial from /proc/cpuinfo, the build
 * serial and the Wi-Fi MAC address. Each read catches its own failure, except the build serial,
 * which is a plain field.
 */
package org.obvabex.common.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Device identifiers; null where the platform or a missing permission withholds one.
 */
public class PhoneId {

    public static String getAndroidId(Context c) {
        try {
            return Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getIMEI(Context c) {
        try {
            // getDeviceId needs the phone-state permission. Without it, a SecurityException is
            // thrown and the method returns null.
            return ((TelephonyManager) ContextHelper.getSystemService(c, Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The "Serial" line of /proc/cpuinfo.
     */
    public static String getCPUSerial() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Only the first line that starts with "Serial" counts, and its value is the text
                // after the colon, trimmed. If no such line exists, or reading fails, the result
                // is null.
                if (line.startsWith("Serial")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
        } finally {
            Libs.closeIO(reader);
        }
        return null;
    }

    public static String getSerial() {
        return Build.SERIAL;
    }

    public static String getMacAddress(Context c) {
        try {
            // The result is whatever the platform reports. It is null only when the service or its
            // connection info is missing, or the call throws.
            return ((WifiManager) ContextHelper.getSystemService(c, Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return null;
        }
    }
}
