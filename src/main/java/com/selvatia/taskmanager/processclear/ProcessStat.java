/*
 * Enumerates running processes by scanning numeric entries under /proc. It keeps those that share
 * the calling process's parent and whose uid is non-negative and neither 0 nor 1000, maps each to
 * one package through PackageManager, and rates it from its oom_adj value. The hidden
 * android.os.Process methods getUidForPid and getParentPid are found by reflection, and the Method
 * objects are cached in static fields. Process names come from /proc/<pid>/cmdline. Each
 * ProcessStat holds the name, package, uid, pid and importance, where a lower importance means
 * more important.
 */
package com.selvatia.taskmanager.processclear;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProcessStat {
    private static final boolean DEBUG = false;
    private static final String TAG = "";
    /**
     * Sentinel for an oom_adj that could not be read; oomAdjToImportance maps it to 500.
     */
    public static final int IMPORTANCE_UNKNOWN = -10000;
    public String processName;
    public String pkg;
    public int uid;
    public int pid;
    // lower, more importance.
    public int importance = IMPORTANCE_UNKNOWN;
    
    /**
     * Logs the pid and name of each numeric /proc entry, skipping names that look like paths or
     * contain "?".
     */
    public static void printCmdLine() {
        File procdir = new File("/proc");
        String[] listfiles = procdir.list();
        for (String entry : listfiles) {
            if (TextUtils.isDigitsOnly(entry)) {
                int pid = Integer.valueOf(entry);
                String processName = getProcName(pid);
                if (!TextUtils.isEmpty(processName)) {
                    // 跳过含有"/"或"?"的进程名.
                    if (processName.contains("/") || processName.contains("?")) {
                        continue;
                    }
                    Log.d(TAG, "process=" + entry + ", " + processName + "\n");
                }
            }
        }
    }
    
    public static List<ProcessStat> getRunningProcess(Context context, 
            PackageManager pm) {
        List<ProcessStat> processList = null;
        int myPpid = getPpId(Process.myPid());
        Set<String> pkgFilter;
        // If the parent pid cannot be obtained (the reflective lookup returns -1), an empty
        // immutable list is returned.
        if (myPpid <= 0) {
            processList = Collections.emptyList();
        } else {
            // The set keeps one entry per package: the first qualifying process found in /proc
            // listing order wins, and later processes of the same package are dropped.
            pkgFilter = new HashSet<String>(50);
            processList = new ArrayList<ProcessStat>(50);
            File procdir = new File("/proc");
            String[] listfiles = procdir.list();
            if (listfiles != null) {
                for (String entry : listfiles) {
                    if (!TextUtils.isEmpty(entry) && TextUtils.isDigitsOnly(entry)) {
                        // Any exception while inspecting one entry skips only that entry, and the
                        // scan continues.
                        try {
                            int pid = Integer.parseInt(entry);
                            int uid = getUid(pid);
                            int ppid = getPpId(pid);
                            // Only siblings of this process are kept; uid -1 (lookup failed), root
                            // (0) and the system uid (1000) are excluded.
                            if (ppid == myPpid && uid >= 0 && uid != 1000 && uid != 0) {
                                String processName = getProcName(pid);
                                if (!TextUtils.isEmpty(processName)) {
                                    String pkg = getPkgName(pm, uid, processName);
                                    if (!TextUtils.isEmpty(pkg) 
                                            && pkgFilter.add(pkg)) {
                                        ProcessStat psItem = new ProcessStat(); 
                                        psItem.uid = uid;
                                        psItem.pid = pid;
                                        psItem.pkg = pkg;
                                        psItem.processName = processName;
                                        psItem.importance = getOomAdj(pid);
                                        processList.add(psItem);
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        return processList;
    }
    
    /**
     * Returns the first package of the uid whose name equals processName, or that declares an
     * activity, service, provider or receiver running in processName, and null if none matches. A
     * uid shared by several packages is resolved this way.
     */
    public static String getPkgName(PackageManager pm, int uid, String processName) {
        String ret = null;
        String[] strArr = pm.getPackagesForUid(uid);
        if (strArr == null || strArr.length == 0) {
            return ret;
        }
        for (int i = 0; i < strArr.length; i++) {
            if (strArr[i] != null) {
                if (strArr[i].equals(processName)) {
                    return strArr[i];
                }
                // A failure on one package, such as it not being found, moves on to the next
                // package of the uid.
                try {
                    PackageInfo packInfo = pm.getPackageInfo(strArr[i], 
                                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES
                                | PackageManager.GET_PROVIDERS | PackageManager.GET_RECEIVERS);
                    //activities, services, contentproviders, receivers
                    ActivityInfo[] activities = packInfo.activities;
                    if (activities != null) {
                        for (int j = 0; j < activities.length; j++) {
                            if (processName.equals(activities[j].processName)) {
                                return strArr[i];
                            }
                        }
                    }
                    ServiceInfo[] services = packInfo.services;
                    if (services != null) {
                        for (int j = 0; j < services.length; j++) {
                            if (processName.equals(services[j].processName)) {
                                return strArr[i];
                            }
                        }
                    }
                    ProviderInfo[] providers = packInfo.providers;
                    if (providers != null) {
                        for (int j = 0; j < providers.length; j++) {
                            if (processName.equals(providers[j].processName)) {
                                return strArr[i];
                            }
                        }
                    }
                    // Receivers are ActivityInfo objects, so the activities variable is reused for
                    // them.
                    activities = packInfo.receivers;
                    if (activities != null) {
                        for (int j = 0; j < activities.length; j++) {
                            if (processName.equals(activities[j].processName)) {
                                return strArr[i];
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        return ret;
    }
    
    private static Method sGetUid = null;
    /**
     * Returns -1 if the hidden method is missing or the call fails; after the first successful
     * lookup the cached Method is reused.
     */
    public static int getUid(int pid) {
        int ret = -1;
        try {
            if (sGetUid == null) {
                sGetUid = Process.class.getDeclaredMethod("getUidForPid", int.class);
                sGetUid.setAccessible(true);
            }
            // The target is null because the reflected method is static.
            Integer uid = (Integer) sGetUid.invoke(null, pid);
            ret = uid;
        } catch (Exception e) {
        }
        return ret;
    }
    
    public static native long getPss(int pid, long[] arg);
    
    public static int getOomAdj(int pid) {
        int ret = IMPORTANCE_UNKNOWN;
        // A pid below 1 is not read and rates as 500, the same as an unreadable file.
        if (pid < 1) {
            return oomAdjToImportance(ret);
        }
        File procdir = new File("/proc/" + pid + "/oom_adj");
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(procdir));
            String line = br.readLine();
            String adjStr = line.trim();
            // Only the first line is parsed; a missing file, an empty file (readLine gives null)
            // or a non-number falls to the catch and rates as 500.
            int oomAdj = Integer.parseInt(adjStr);
            ret = oomAdjToImportance(oomAdj);
        } catch (Exception e) {
            ret = oomAdjToImportance(ret);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (Exception e) {
                
            }
        }
        return ret;
    }
    
    /**
     * -32 or unknown gives 500, 5 and above gives 300, 3–4 gives 130, and everything else (0–2 and
     * other negatives) gives 200, e.g. 0 → 200, 4 → 130, 7 → 300.
     */
    private static int oomAdjToImportance(int oomAdj) {
        if (oomAdj == -32 || oomAdj == IMPORTANCE_UNKNOWN) {
            return 500;
        } else if (oomAdj >= 5) {
            return 300;
        } else if (oomAdj >= 3) {
            return 130;
        } else {
            return 200;
        }
    }
    
    public static String getProcName(int pid) {
        String ret = null;
        if (pid < 1) {
            return ret;
        }
        File procdir = new File("/proc/"+pid+"/cmdline");
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(procdir));
            String line = br.readLine();
            // cmdline separates arguments with NUL bytes, and trim strips the trailing ones
            // because it removes characters up to U+0020; an empty file makes readLine return
            // null, and the resulting exception leaves the result null.
            ret = line.trim();
        } catch (Exception e) {

        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (Exception e) {
            }
        }
        return ret;
    }
    
    private static Method sGetPpid = null;
    /**
     * Same reflective pattern as getUid, with -1 on failure; getRunningProcess relies on that
     * value to detect failure.
     */
    public static int getPpId(int pid) {
        int ret = -1;
        try {
            if (sGetPpid == null) {
                sGetPpid = Process.class.getDeclaredMethod("getParentPid", int.class);
                sGetPpid.setAccessible(true);
            }
            Integer ppid = (Integer) sGetPpid.invoke(null, pid);
            ret = ppid;
        } catch (Exception e) {
        }
        return ret;
    }
}
