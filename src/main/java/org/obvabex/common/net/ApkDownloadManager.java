/*
 * downloadApk runs on the shared ThreadPool and saves the link's content to apk/<name>.apk under
 * the external files folder. isExpected then reads the archive's package info. It accepts the file
 * only when the package name matches, versionCode is at least the target and, if a signature is
 * given, the first signer equals it. Accepted files go to PackageUtil.installAPK, while a failed
 * download or check opens the package in the store through GPUtil.
 */
package org.obvabex.common.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.obvabex.common.thread.ThreadPool;
import org.obvabex.common.utils.FileUtil;
import org.obvabex.common.utils.GPUtil;
import org.obvabex.common.utils.Libs;
import org.obvabex.common.utils.PackageUtil;

/**
 * Downloads an APK in the background, checks that it is the expected package, at least the
 * expected version and signed alike, then opens the installer on it. When the download or a
 * check fails, the package's Play page is opened instead.
 */
public class ApkDownloadManager {

    /**
     * Filled in by the caller before downloadApk. name sets the file name, and a null sig skips
     * the signature check.
     */
    public static class TaskInfo {
        public String downloadLink;
        public String name;
        public String targetPackage;
        /**
         * The minimum versionCode accepted, so a newer archive also passes.
         */
        public int targetVersion;
        public Signature sig;

        public TaskInfo() {
        }
    }

    private final Context mContext;

    public ApkDownloadManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public void downloadApk(final TaskInfo task) {
        ThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // The same name always maps to the same path, so a new download overwrites the
                // earlier file.
                File apk = FileUtil.getExternalStorageFile(mContext, "apk" + File.separator + task.name + ".apk");
                // Because of &&, isExpected runs only after a successful download.
                if (download(task.downloadLink, apk) && isExpected(task, apk)) {
                    PackageUtil.installAPK(mContext, apk.getAbsolutePath());
                } else {
                    GPUtil.goLinkFromMarket(mContext, task.targetPackage, false);
                }
            }
        });
    }

    private static boolean download(String link, File target) {
        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(link).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Integer division accepts any 2xx code: 200/100 = 2 passes, while 304/100 = 3 is
            // refused.
            if (conn.getResponseCode() / 100 != 2) {
                return false;
            }
            is = conn.getInputStream();
            // Any IO error during the copy is caught below and reported as false.
            return FileUtil.copyToFile(is, target);
        } catch (Exception e) {
            return false;
        } finally {
            // Stream and connection are closed on every path, including the early return for a
            // non-2xx code.
            Libs.closeIO(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private boolean isExpected(TaskInfo task, File apk) {
        // Signatures are read only when there is one to compare with.
        PackageInfo pi = mContext.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(),
                task.sig == null ? 0 : PackageManager.GET_SIGNATURES);
        // An archive that can't be parsed as a package gives null here and is refused.
        if (pi == null || !pi.packageName.equals(task.targetPackage) || pi.versionCode < task.targetVersion) {
            return false;
        }
        // Only the first signature of the archive is compared.
        return task.sig == null || (pi.signatures != null && pi.signatures.length > 0 && task.sig.equals(pi.signatures[0]));
    }
}
