/*
 * Builds a list of app processes, one per package, with each one's memory in KB, and keeps the
 * last list so startClear can end those packages. startScan runs scan on the shared thread pool
 * and posts report to the main thread, which stores the list and calls the callback. scan asks
 * ProcessStat first and falls back to ActivityManager's running processes only when that yields
 * nothing; both paths go through add, which filters and measures.
 */
package com.selvatia.taskmanager.processclear;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.obvabex.common.thread.ThreadPool;

/**
 * Finds the background app processes that a boost can end (not this app's, not system apps, not
 * in the foreground), with the memory they hold, and ends them.
 */
public class RunningProcessChecker {

    public interface ProcessScanCallback {
        /** canFreedMemory is in KB. */
        void onScanFinished(long canFreedMemory, int canFreedProcessCount, List<ProcessRunningInfo> result);
    }

    private final Context mContext;
    private final ProcessScanCallback mCallback;
    private final ActivityManager mActivityManager;
    /**
     * The last reported scan, written by report and read by startClear, both under its own lock.
     */
    private final List<ProcessRunningInfo> mResult = new ArrayList<ProcessRunningInfo>();

    public RunningProcessChecker(Context context, ProcessScanCallback callback) {
        mContext = context.getApplicationContext();
        mCallback = callback;
        mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Scans on a background thread (callers ask for async); the callback runs on the main thread.
     */
    public void startScan(boolean async) {
        // Bound to the main looper, so the callback lands on the main thread whichever thread
        // called startScan.
        final Handler main = new Handler(Looper.getMainLooper());
        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                final List<ProcessRunningInfo> result = scan();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        report(result);
                    }
                });
            }
        });
    }

    /**
     * Sums memory before calling back; for entries of 10240, 20480 and 0 KB the callback gets
     * 30720 KB and a count of 3.
     */
    private void report(List<ProcessRunningInfo> result) {
        long memory = 0;
        for (ProcessRunningInfo info : result) {
            memory += info.memoryKb;
        }
        synchronized (mResult) {
            mResult.clear();
            mResult.addAll(result);
        }
        if (mCallback != null) {
            mCallback.onScanFinished(memory, result.size(), result);
        }
    }

    private List<ProcessRunningInfo> scan() {
        PackageManager pm = mContext.getPackageManager();
        List<ProcessRunningInfo> result = new ArrayList<ProcessRunningInfo>();
        for (ProcessStat stat : ProcessStat.getRunningProcess(mContext, pm)) {
            add(result, pm, stat.pkg, stat.processName, stat.pid, stat.uid, stat.importance);
        }
        if (result.isEmpty()) {
            List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
            for (int i = 0; processes != null && i < processes.size(); i++) {
                ActivityManager.RunningAppProcessInfo p = processes.get(i);
                // Larger importance values mean less important, so foreground and visible
                // processes are skipped while, for example, service processes are kept.
                if (p.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    // The first package in pkgList names the entry; the process name stands in
                    // when the list is missing or empty.
                    String pkg = p.pkgList != null && p.pkgList.length > 0 ? p.pkgList[0] : p.processName;
                    add(result, pm, pkg, p.processName, p.pid, p.uid, p.importance);
                }
            }
        }
        return result;
    }

    private void add(List<ProcessRunningInfo> result, PackageManager pm, String pkg, String processName, int pid, int uid, int importance) {
        // Skips null, this app's own package, system apps and packages the package manager can't
        // find.
        if (pkg == null || pkg.equals(mContext.getPackageName())) {
            return;
        }
        try {
            ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
            if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        // Only the first process seen for a package is kept, so its memory is that one process's
        // PSS, not the package's total.
        for (ProcessRunningInfo known : result) {
            if (known.pkg.equals(pkg)) {
                return;
            }
        }
        ProcessRunningInfo info = new ProcessRunningInfo();
        info.pkg = pkg;
        info.processName = processName;
        info.pid = pid;
        info.uid = uid;
        info.importance = importance;
        try {
            Debug.MemoryInfo[] memory = mActivityManager.getProcessMemoryInfo(new int[] {pid});
            // getTotalPss is in KB; a missing or failed reading counts as 0.
            info.memoryKb = memory != null && memory.length > 0 && memory[0] != null ? memory[0].getTotalPss() : 0;
        } catch (Exception e) {
            info.memoryKb = 0;
        }
        result.add(info);
    }

    /** Ends the processes the last scan found. */
    public void startClear() {
        synchronized (mResult) {
            for (ProcessRunningInfo info : mResult) {
                // killBackgroundProcesses works by package, ending each background process of it;
                // before any scan the list is empty and nothing happens.
                mActivityManager.killBackgroundProcesses(info.pkg);
            }
        }
    }
}
