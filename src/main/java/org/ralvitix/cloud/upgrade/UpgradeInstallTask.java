/*
 * Installs a downloaded self-update APK, or falls back to the app market or a direct download.
 * installUpdateApkByApkChannel wraps an UpgradeInfo in a task and submits it to the shared
 * ThreadPool. On the pool thread, run calls checkApk to compare the archive with the installed
 * package. If the archive passes, notification 1609 is cleared, the status bar is collapsed and
 * the file goes to the package installer. If it fails, the file is deleted and
 * installUpdateApkByGp takes over; callers can also use that method directly.
 */
package org.ralvitix.cloud.upgrade;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.ralvitix.GuruLibLoader;
import org.ralvitix.cloud.upgrade.mode.UpgradeInfo;
import org.ralvitix.core.GuruLibOperator;
import org.ralvitix.utils.GuruNotifyHelper;
import org.ralvitix.utils.GuruUiUtilities;
import org.ralvitix.utils.GuruUtils;
import org.obvabex.common.net.ApkDownloadManager;
import org.obvabex.common.thread.ThreadPool;
import org.obvabex.common.utils.ContextHelper;
import org.obvabex.common.utils.GPUtil;
import org.obvabex.common.utils.PackageUtil;

public class UpgradeInstallTask  implements Runnable {

    private static final String TAG = UpgradeInstallTask.class.getSimpleName();
    private static final boolean DEBUG = false;

    private final Context mContext;
    private final UpgradeInfo mUpdateInfo;

    /**
     * The constructor is private, so instances come only from installUpdateApkByApkChannel, which
     * has already rejected a null UpgradeInfo.
     */
    private UpgradeInstallTask(Context cnt, UpgradeInfo updateinfo) {
        mContext = cnt;
        mUpdateInfo = updateinfo;
    }

    @Override
    public void run() {
        onInstallUpdateApkInBackground(mContext, mUpdateInfo);
    }

    /**
     * The install path and the fallback path each clear the same notification and collapse the bar
     * before leaving the app. A rejected archive is deleted first, so no file is left at
     * apkFilePath.
     */
    private void onInstallUpdateApkInBackground(Context cnt, UpgradeInfo updateinfo) {
        boolean res = checkApk(cnt, updateinfo);
        if (res) {
            GuruNotifyHelper.clear(cnt, 1609);
            collapseStatusBar(cnt.getApplicationContext());
            PackageUtil.installAPK(cnt, updateinfo.apkFilePath);
        } else {
            if (!TextUtils.isEmpty(updateinfo.apkFilePath)) {
                new File(updateinfo.apkFilePath).delete();
            }
            // 安装更新版本失败，采用GP方式下载安装
            installUpdateApkByGp(cnt, updateinfo);
        }
    }

    /**
     * Returns true only if every check passes: the path is non-empty, the app's own PackageInfo
     * can be read, the archive's package name equals this app's, its versionCode is not lower than
     * the installed one, and its first signature matches byte for byte. Any failure or exception
     * leaves the result false.
     */
    private boolean checkApk(Context cnt, UpgradeInfo updateinfo) {
        int flags = PackageManager.GET_SIGNATURES;
        boolean result = false;
        if (!TextUtils.isEmpty(updateinfo.apkFilePath)) {
            PackageManager pm = cnt.getPackageManager();
            PackageInfo selfPI = null;
            try {
                selfPI = cnt.getPackageManager().getPackageInfo(cnt.getPackageName(), PackageManager.GET_SIGNATURES);
            } catch (Exception e) {
            }
            if (selfPI != null) {
                Signature targetSig = null;
                int targetVersion = 0;
                // A non-positive installed versionCode leaves targetVersion at 0, and the version
                // test below then accepts any archive version.
                if (selfPI.versionCode > 0) {
                    targetVersion = selfPI.versionCode;
                }
                if (selfPI.signatures != null) {
                    targetSig = selfPI.signatures[0];
                }

                try {
                    // Signatures are requested from the archive only when the installed package
                    // reported one, because only then is there something to compare against.
                    PackageInfo pi = pm.getPackageArchiveInfo(updateinfo.apkFilePath, (targetSig == null ? 0 : flags));
                    if (pi != null && cnt.getPackageName().equals(pi.packageName)) {
                        // Suppose the installed versionCode is 40. An archive at 40 or 41 passes,
                        // and one at 39 is rejected, so a same-version package is still accepted.
                        if (targetVersion <= 0 || pi.versionCode >= targetVersion) {
                            // Only element 0 of each signature array is compared. When the
                            // installed package gave no signatures, this test is skipped.
                            if (targetSig == null || (pi.signatures != null && Arrays.equals(pi.signatures[0].toByteArray(), targetSig.toByteArray())))
                                result = true;
                        }
                    }
                } catch (Exception ex) {
                }
            }

        }
        return result;
    }

    //collapse the status bar
    private static void collapseStatusBar(Context context) {
        // Reaches StatusBarManager by reflection. Any failure is swallowed, which just leaves the
        // panel open.
        try {
            Object service = ContextHelper.getSystemService(context, "statusbar");
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            Method method = null;
            // API 17 and later expose collapsePanels. Earlier releases use collapse.
            if (Build.VERSION.SDK_INT >= 17) {
                method = statusbarManager.getMethod("collapsePanels");
            } else {
                method = statusbarManager.getMethod("collapse");
            }
            method.setAccessible(true);
            method.invoke(service);
        } catch (Exception ex) {
        }
    }

    /**
     * get apk by goole play
     */
    public static void installUpdateApkByGp(Context cnt, UpgradeInfo updateInfo) {
        GuruNotifyHelper.clear(cnt, 1609);

        //collapse the status bar
        collapseStatusBar(cnt.getApplicationContext());

        String selfpkgname = cnt.getPackageName();
        if (!TextUtils.isEmpty(selfpkgname)) {
            // The market is tried when there is no UpgradeInfo or when downloadFromGP is set.
            // Success ends the method. Failure falls through to a direct download, but only if an
            // UpgradeInfo exists; with null info and a failed market link, nothing happens.
            if (updateInfo == null || updateInfo.downloadFromGP) {
                boolean ret = GPUtil.goLinkFromMarket(cnt, selfpkgname, true);
                if (ret) {
                    return;
                }
            }

            if (updateInfo != null) {
                ApkDownloadManager apkDownloadManager = new ApkDownloadManager(cnt);
                ApkDownloadManager.TaskInfo task = new ApkDownloadManager.TaskInfo();
                task.downloadLink = updateInfo.downloadUrl;
                task.name = selfpkgname;
                task.targetPackage = selfpkgname;
                // The installed versionCode and first signature go into the task. If they can't be
                // read, the task is still submitted without them.
                try {
                    PackageInfo selfPI = cnt.getPackageManager().getPackageInfo(selfpkgname, PackageManager.GET_SIGNATURES);
                    if (selfPI != null) {
                        if (selfPI.versionCode > 0) {
                            task.targetVersion = selfPI.versionCode;
                        }
                        if (selfPI.signatures != null) {
                            task.sig = selfPI.signatures[0];
                        }
                    }
                } catch (Exception e) {
                }
                apkDownloadManager.downloadApk(task);

                // The toast is shown only for a positive resource id. Off the main thread it is
                // posted to the library's UI handler, and no toast appears when no GuruLibOperator
                // is loaded.
                if (updateInfo.downloadUpgradeApkToast > 0) {
                    if (GuruUtils.isMainThread()) {
                        GuruUiUtilities.showToast(cnt, updateInfo.downloadUpgradeApkToast);
                    } else {
                        GuruLibOperator libOperator = GuruLibLoader.getInstance().mGuruLibOperator;
                        if (libOperator != null) {
                            libOperator.getUiHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    GuruUiUtilities.showToast(cnt, updateInfo.downloadUpgradeApkToast);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    public static void installUpdateApkByApkChannel(Context cnt, UpgradeInfo updateinfo) {
        if (updateinfo == null) {
            return;
        }

        UpgradeInstallTask task = new UpgradeInstallTask(cnt, updateinfo);
        // The check and the install run asynchronously, and this method returns as soon as the
        // task is queued.
        ThreadPool.getInstance().submit(task);
    }

}
