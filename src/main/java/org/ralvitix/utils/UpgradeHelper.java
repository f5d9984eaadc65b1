package org.ralvitix.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.concurrent.Future;

import org.ralvitix.GuruLibLoader;
import org.ralvitix.cloud.ApiServerTask;
import org.ralvitix.cloud.download.DownloadFileManager;
import org.ralvitix.cloud.upgrade.UpgradeInstallTask;
import org.ralvitix.cloud.upgrade.mode.UpgradeInfo;
import org.ralvitix.core.GuruLibOperator;

/**
 * Entry points of the upgrade flow: the server check, the upgrade notification, and the download
 * and install of the update.
 */
public class UpgradeHelper {
    /** An automatic check runs at most every 8 hours. */
    private static final long CHECK_UPDATE_INTERVAL = 8 * 60 * 60 * 1000L;

    /**
     * Shows the upgrade notification for a known new version when forced, or when interval (> 0)
     * has passed since the last one.
     */
    public static void showUpgradeNotifyTools(Context cnt, UpgradeInfo info, long interval, boolean force) {
        if (info == null || !info.hasNewVersion()) {
            return;
        }
        long now = System.currentTimeMillis();
        long last = GuruSharedPref.getLong(cnt, GuruSharedPref.SP_KEY_REGULAR_SHOW_UPGRADE_NOTIFY, 0);
        if (force || (interval > 0 && now - last >= interval)) {
            GuruNotifyHelper.notifyUpgrade(cnt, info);
            GuruSharedPref.setLong(cnt, GuruSharedPref.SP_KEY_REGULAR_SHOW_UPGRADE_NOTIFY, now);
        }
    }

    /**
     * Sends the check (with register and statistics as due) to url; null when there is no url.
     */
    public static Future<Integer> connectServerCheckUpgrade(Context cnt, String url, int tag, boolean force) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        short productId = GuruLibLoader.getInstance().mGuruLibConfigParam.PRODUCTID;
        return new ApiServerTask(cnt, url, productId, false, force, tag).execute();
    }

    /**
     * Installs an update APK that is already downloaded, else goes the Play (or download) way.
     */
    public static void startDownloadAndInstallUpdateApk(Context cnt, UpgradeInfo info) {
        if (info != null && !TextUtils.isEmpty(info.apkFilePath) && new File(info.apkFilePath).isFile()) {
            UpgradeInstallTask.installUpdateApkByApkChannel(cnt, info);
        } else {
            UpgradeInstallTask.installUpdateApkByGp(cnt, info);
        }
    }

    public static void downloadUpgradeApkInBackground(Context cnt, UpgradeInfo info, GuruLibOperator operator) {
        DownloadFileManager.cache(cnt, info.downloadUrl, GuruLibLoader.getInstance().mGuruLibConfigParam.EXTERNAL_CACHE_DIR,
                info.downloadTag, operator, info.downloadNetEnv);
    }

    public static boolean shouldCheckUpdate(Context cnt) {
        long last = GuruSharedPref.getLong(cnt, GuruSharedPref.SP_KEY_LAST_CHECK_UPDATE_TIME, 0);
        long now = System.currentTimeMillis();
        return now < last || now - last >= CHECK_UPDATE_INTERVAL;
    }

    public static void setLastCheckUpdateTimestamp(Context cnt) {
        GuruSharedPref.setLong(cnt, GuruSharedPref.SP_KEY_LAST_CHECK_UPDATE_TIME, System.currentTimeMillis());
    }
}
