/*
 * Decides how to surface a new version reported by the upgrade library: onMarkNewVersionOnDesktop
 * only ever closes the tracked update dialog, while onNewVersionUpdated either shows the dialog
 * through GuruUpgradeMgr or falls back to a notification. The channel flag fixed at construction
 * picks the branch. An optional OnPreShowUpdateDialogListener, set through the setter, can claim a
 * dialog before it is shown.
 */
package com.renvavan.guru;

import android.content.Context;

import org.ralvitix.cloud.upgrade.mode.UpgradeInfo;
import org.ralvitix.core.IGuruCallback;
import org.obvabex.common.utils.PackageUtil;

public class GuruCallBack implements IGuruCallback {
    private static final String TAG = "Guru.guruCallBack";
    private Context mContext;
    private final boolean mApkChannel;
    private OnPreShowUpdateDialogListener mOnPreShowUpdateDialogListener;

    public GuruCallBack(Context cnt, boolean isApkChannel) {
        // Keeps the application context rather than the caller's, so a stored callback does not
        // pin an Activity.
        mContext = cnt.getApplicationContext();
        mApkChannel = isApkChannel;
    }

    @Override
    public void onMarkNewVersionOnDesktop(UpgradeInfo upgradeInfo) {
        // The dialog stays open only when a new version exists and its notify type is DIALOG;
        // every other case closes it.
        if (upgradeInfo.hasNewVersion()) {
            if (upgradeInfo.notifyType != UpgradeInfo.NotifyType.DIALOG) {
                GuruUpgradeMgr.dismissUpdateDialog();
            }
        } else {
            GuruUpgradeMgr.dismissUpdateDialog();
        }
    }

    @Override
    public void onNewVersionUpdated(UpgradeInfo upgradeInfo, boolean force) {
        if (mApkChannel) {
            // A listener returning true takes over and no dialog is shown; a false result or a
            // missing listener shows it.
            if (mOnPreShowUpdateDialogListener == null || !mOnPreShowUpdateDialogListener.onPreShowUpdateDialog(upgradeInfo)) {
                GuruUpgradeMgr.showUpdateDialog(mContext, upgradeInfo);
            }
        } else {
            boolean topGame = false;
            // Outside the APK channel the dialog appears only when this app's own package is the
            // top app; a null or different top package counts as not in front.
            String pkgName = PackageUtil.getTopAppPackageName(mContext);
            if (pkgName == null) {
                topGame = false;
            } else if (!pkgName.equals(mContext.getPackageName())) {
                topGame = false;
            } else {
                topGame = true;
            }
            if (topGame) {
                if (mOnPreShowUpdateDialogListener == null || !mOnPreShowUpdateDialogListener.onPreShowUpdateDialog(upgradeInfo)) {
                    GuruUpgradeMgr.showUpdateDialog(mContext, upgradeInfo);
                }
            } else {
                // With the app in the background only a DIALOG-type upgrade produces anything, a
                // forced notification; other notify types are dropped.
                if (upgradeInfo.notifyType == UpgradeInfo.NotifyType.DIALOG) {
                    /* 非游戏中,只允许常规通知栏提示 */
                    GuruUpgradeMgr.showUpgradeNotifyTools(mContext, true);
                }
            }
        }
    }

    public void setOnPreShowUpdateDialogListener(OnPreShowUpdateDialogListener onPreShowUpdateDialogListener) {
        this.mOnPreShowUpdateDialogListener = onPreShowUpdateDialogListener;
    }

    public interface OnPreShowUpdateDialogListener {
        boolean onPreShowUpdateDialog(UpgradeInfo upgradeInfo);
    }
}
