/*
 * Acts only on the upgrade-notification click action, and only when the Guru loader and its
 * operator exist; any other start is ignored.
 */
package com.renvavan.theme.utils;

import android.content.Intent;

import org.ralvitix.GuruLibLoader;
import org.ralvitix.cloud.upgrade.mode.UpgradeInfo;
import org.ralvitix.utils.UpgradeHelper;

/**
 * Started by the upgrade notification's click: downloads and installs the update.
 */
public class UpdateService extends KeepLiveService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        GuruLibLoader loader = GuruLibLoader.getInstance();
        if (intent != null && UpgradeInfo.ACTION_UPDATE_NOTIFY_CLICK.equals(intent.getAction())
                && loader != null && loader.mGuruLibOperator != null) {
            UpgradeHelper.startDownloadAndInstallUpdateApk(this, loader.mGuruLibOperator.getUpgradeInfo());
        }
        // Stops per start id, and START_NOT_STICKY keeps the system from restarting the service
        // once it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
