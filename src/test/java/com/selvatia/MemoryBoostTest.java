package com.selvatia;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.selvatia.taskmanager.processclear.ProcessRunningInfo;
import com.selvatia.taskmanager.processclear.RunningProcessChecker;
import com.selvatia.taskmanager.util.BoostUtils;
import com.utils.jni.FileMd5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestHost;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MemoryBoostTest {

    private static ActivityManager.RunningAppProcessInfo process(String pkg, int pid, int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[] {pkg});
        info.importance = importance;
        return info;
    }

    private static void install(Context c, String pkg, boolean system) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(c.getPackageManager()).installPackage(pi);
    }

    @Test
    public void scanFindsBackgroundAppsAndClearEndsThem() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        install(app, "com.example.game", false);
        install(app, "com.example.music", false);
        install(app, "android.system.ui", true);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        processes.add(process(app.getPackageName(), 10, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED));
        processes.add(process("com.example.game", 11, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED));
        processes.add(process("com.example.music", 12, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND));
        processes.add(process("android.system.ui", 13, ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE));
        shadowOf(am).setProcesses(processes);

        List<ProcessRunningInfo> found = new ArrayList<>();
        long[] memory = {-1};
        RunningProcessChecker checker = new RunningProcessChecker(app, (kb, count, result) -> {
            memory[0] = kb;
            found.addAll(result);
        });
        checker.startScan(true);
        assertTrue(TestHost.await(() -> memory[0] >= 0));
        assertEquals(1, found.size());
        assertEquals("com.example.game", found.get(0).pkg);
        checker.startClear();
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void memoryFiguresComeFromTheSystem() {
        long total = BoostUtils.getTotalMemoryKb();
        long free = BoostUtils.getFreeMemoryKb();
        assertTrue(total > 0 && free > 0 && free <= total);
        float used = BoostUtils.getMemoryPercent(free, total);
        assertTrue(used > 0 && used < 1);
        assertEquals(0.75f, BoostUtils.getMemoryPercent(25, 100), 0.0001f);
        assertEquals(0f, BoostUtils.getMemoryPercent(0, 0), 0f);
    }

    @Test
    public void fileMd5IsTheFilesDigest() throws Exception {
        File file = File.createTempFile("md5", ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("abc".getBytes("UTF-8"));
        }
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileMd5Util.getFileMD5(file.getAbsolutePath()).toLowerCase());
    }
}
