/*
 * Wraps PackageManager lookups of version, install times and signatures, starts the system
 * installer on an APK, and finds the foreground package. Every lookup goes through getPackageInfo,
 * whose null result each caller turns into its own marker value.
 */
package org.obvabex.common.utils;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.List;

/**
 * PackageManager helpers. Lookups of a package that isn't there give 0, -1 or null.
 */
public class PackageUtil {

    /**
     * A NameNotFoundException for a missing package, or any other failure, becomes null here.
     */
    private static PackageInfo getPackageInfo(Context c, String pkg, int flags) {
        try {
            return c.getPackageManager().getPackageInfo(pkg, flags);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getSelfVersionCode(Context c) {
        return getVersionCode(c, c.getPackageName());
    }

    public static int getVersionCode(Context c, String pkg) {
        PackageInfo pi = getPackageInfo(c, pkg, 0);
        // -1 marks a missing package, so callers can tell it apart from a real version code.
        return pi == null ? -1 : pi.versionCode;
    }

    public static long getPackageFirstInstallTime(Context c, String pkg) {
        PackageInfo pi = getPackageInfo(c, pkg, 0);
        // 0 marks a missing package; a real install time is a positive count of milliseconds.
        return pi == null ? 0 : pi.firstInstallTime;
    }

    public static long getPackageUpdateTime(Context c, String pkg) {
        PackageInfo pi = getPackageInfo(c, pkg, 0);
        return pi == null ? 0 : pi.lastUpdateTime;
    }

    /**
     * The bytes of the package's first signature, or null.
     */
    public static byte[] getPackageSignature(Context c, String pkg) {
        // GET_SIGNATURES fills pi.signatures. Only the first entry is used, so for a package with
        // several signers the result depends on their order.
        PackageInfo pi = getPackageInfo(c, pkg, PackageManager.GET_SIGNATURES);
        if (pi == null || pi.signatures == null || pi.signatures.length == 0) {
            return null;
        }
        return pi.signatures[0].toByteArray();
    }

    /**
     * MD5 of the first signature, or null.
     */
    public static byte[] getSigHash(Signature[] signatures) {
        if (signatures == null || signatures.length == 0) {
            return null;
        }
        // If MD5 cannot be computed, HashUtil returns null, and so does this method.
        return HashUtil.getHash("MD5", signatures[0].toByteArray());
    }

    public static boolean isInstalled(Context c, String pkg) {
        return getPackageInfo(c, pkg, 0) != null;
    }

    /**
     * Opens the system installer on the APK at path.
     */
    public static void installAPK(Context c, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(c, c.getPackageName() + ".fileprovider", file);
            // Without this grant, the installer could not open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            // Failures here, such as no activity to handle the intent, are ignored, so the caller
            // gets no signal that nothing opened.
            c.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * The package in the foreground: the last one moved there in the usage events of the last
     * minute, else the top running task. Null when neither tells.
     */
    public static String getTopAppPackageName(Context c) {
        String top = null;
        try {
            if (Build.VERSION.SDK_INT >= 22) {
                UsageStatsManager usm = (UsageStatsManager) ContextHelper.getSystemService(c, Context.USAGE_STATS_SERVICE);
                long now = System.currentTimeMillis();
                // Without usage access granted, the query yields no events, and the code falls
                // through to the running-task check below.
                UsageEvents events = usm.queryEvents(now - 60 * 1000L, now);
                UsageEvents.Event event = new UsageEvents.Event();
                while (events != null && events.hasNextEvent()) {
                    events.getNextEvent(event);
                    // Events arrive in time order, so the last foreground move wins. If A moved
                    // forward 50 s ago and B 10 s ago, the result is B.
                    if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        top = event.getPackageName();
                    }
                }
            }
            if (top == null) {
                ActivityManager am = (ActivityManager) ContextHelper.getSystemService(c, Context.ACTIVITY_SERVICE);
                // getRunningTasks(1) asks only for the top task. On newer platforms it reports
                // only the caller's own tasks, so this fallback may name this app.
                List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
                if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
                    top = tasks.get(0).topActivity.getPackageName();
                }
            }
        } catch (Exception e) {
        }
        return top;
    }
}
