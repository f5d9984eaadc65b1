/*
 * Extends the upgrade client builder so that create fills in this app's string resources for
 * dialog, notification and toast texts, plus the single icon passed in, before the base class
 * builds the UpgradeClientInfo.
 */
package com.renvavan.guru;

import android.app.Service;
import android.content.Context;

import org.ralvitix.cloud.upgrade.mode.UpgradeClientInfo;

public class GuruUpgradeBuilder extends UpgradeClientInfo.Builder {

    private final int mNotifyIcon;

    public GuruUpgradeBuilder(Context cnt, Class<? extends Service> notifyClickService, String downloadPathDir, int downloadTag, int notifyIcon) {
        // The application context is handed to the base, so the built info holds no reference to
        // the caller's component.
        super(cnt.getApplicationContext(), notifyClickService, downloadPathDir, downloadTag);
        mNotifyIcon = notifyIcon;
    }


    @Override
    public UpgradeClientInfo create() {
        setNotifyDefaultTitle(R.string.update_dialog_title);
        setNotifyTicker(R.string.update_notification_ticker);
        setNotifyBtnText(R.string.update_dialog_download);
        setDownloadUpgradeApkToast(R.string.update_start_download_apk);
        setRegularShowUpgradeNotifyTitle(R.string.regular_show_upgrade_notify_title);
        setRegularShowUpgradeNotifyMsg(R.string.regular_show_upgrade_notify_msg);
        setUpdateCheckNoUpgradeText(R.string.update_check_no_update);
        setUpdateCheckStartText(R.string.update_start);
        setUpdateNetworkErrText(R.string.update_network_err);
        // The same icon id serves as both the small and the large notification icon.
        setNotifySmallIconId(mNotifyIcon);
        setNotifyLargeIconId(mNotifyIcon);
        return super.create();
    }
}
