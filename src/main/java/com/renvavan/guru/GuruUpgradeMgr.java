/*
 * Shows and tracks the upgrade UI. A single static UpdateDialog slot holds the newest dialog;
 * showUpdateDialog fills it and dismissUpdateDialog clears it. showUpdateUIByScreenOn picks
 * between dialog and notification by the APK-channel flag and by whether this app is the top app,
 * the same test GuruCallBack uses, and reports whether anything was shown. Upgrade data is read
 * from the library operator held by GuruLibLoader. The static slot has no locking.
 */
package com.renvavan.guru;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.renvavan.guru.ui.UpdateDialog;

import java.io.File;

import org.ralvitix.GuruLibLoader;
import org.ralvitix.cloud.upgrade.mode.UpgradeInfo;
import org.ralvitix.utils.UpgradeHelper;
import org.obvabex.common.utils.PackageUtil;

public class GuruUpgradeMgr {
    /**
     * Newest dialog shown, or null after dismissUpdateDialog; a dialog closed by its own buttons
     * stays referenced here until it is replaced or dismissed.
     */
    private static UpdateDialog mUpdateDialog;
    private static final String TAG = "Guru.upgradeMgr";
    private static final long SHOW_UPGRADE_DIALOG_INTERVAL = 24 * 60 * 60 * 1000;
    private static final long SHOW_UPGRADE_NOTIFY_INTERVAL = SHOW_UPGRADE_DIALOG_INTERVAL;

    public static void showUpgradeNotifyTools(Context cnt, boolean force) {
        UpgradeInfo upgradeInfo = GuruLibLoader.getInstance().mGuruLibOperator.getUpgradeInfo();
        // Reads the cached upgrade info and lets UpgradeHelper post the notification, passing -1
        // and the caller's force flag.
        UpgradeHelper.showUpgradeNotifyTools(cnt.getApplicationContext(), upgradeInfo, -1, force);
    }


    private static boolean showUpgradeNotifyByScreenOn(Context cnt) {
        boolean uiShow = false;
        UpgradeInfo upgradeInfo = GuruLibLoader.getInstance().mGuruLibOperator.getUpgradeInfo();
        if (upgradeInfo == null || !upgradeInfo.hasNewVersion()) {
            uiShow = false;
        }
        return uiShow;
    }

    /**
     * upgradeInfo must be non-null. The new dialog replaces any dialog already shown, so only the
     * newest is tracked. Without leave to draw over other apps nothing is shown and null returned.
     */
    public static UpdateDialog showUpdateDialog(final Context cnt, final UpgradeInfo upgradeInfo) {
        // The overlay grant is checked only on API 23 and up, where it became a runtime permission
        // that the system-alert window type below depends on.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(cnt)) {
            return null;
        }
        final UpdateDialog updateDialog = new UpdateDialog(cnt);
        updateDialog.setMessage(upgradeInfo.desc);
        String title = upgradeInfo.title;
        // A null or empty title falls back to the update_dialog_title string.
        if (TextUtils.isEmpty(title)) {
            title = cnt.getResources().getString(R.string.update_dialog_title);
        }
        updateDialog.setTitle(title);
        if(!TextUtils.isEmpty(upgradeInfo.imgFilePath)) {
            File file = new File(upgradeInfo.imgFilePath);
            // The image is set only when the path names an existing regular file, so a stale path
            // just leaves the dialog without a picture.
            if(file.isFile() && file.exists()) {
                updateDialog.setImageBitmap(upgradeInfo.imgFilePath);
            }
        }
        updateDialog.setPositiveButton(R.string.update_dialog_download, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes on every click; the download starts only when external storage
                // is mounted, otherwise the click just closes it.
                updateDialog.dismiss();
                String state = Environment.getExternalStorageState();
                if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                    UpgradeHelper.startDownloadAndInstallUpdateApk(cnt, upgradeInfo);
                }
            }
        });
        updateDialog.setCloseButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel also ends in dismissal, so the dismiss listener below recycles the dialog
                // on this path too.
                updateDialog.cancel();
            }
        });
        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // A repeat count of 0 reacts only to the first back-key event and ignores
                // auto-repeats; returning false leaves the key to the dialog's default handling as
                // well.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.cancel();
                }
                return false;
            }
        });
        updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reached on every close path (download, close button, back key, replacement or
                // dismissUpdateDialog), which makes recycle the single cleanup point.
                updateDialog.recycle();
            }
        });
        // A system alert window lets the dialog appear from a non-Activity context, which is why
        // the overlay check above comes first.
        updateDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // The previous dialog is dismissed before the slot is overwritten, so the tracked dialog
        // is never left open behind a new one.
        if (mUpdateDialog != null) {
            mUpdateDialog.dismiss();
        }
        mUpdateDialog = updateDialog;
        updateDialog.show();
        return updateDialog;
    }

    public static void dismissUpdateDialog() {
        if (mUpdateDialog != null) {
            mUpdateDialog.dismiss();
            // Clearing the slot makes a second call do nothing.
            mUpdateDialog = null;
        }
    }

    private static boolean showUpdateDialogByScreenOn(Context cnt) {
        boolean uiShow = false;
        UpgradeInfo upgradeInfo = GuruLibLoader.getInstance().mGuruLibOperator.getUpgradeInfo();
        // A dialog is attempted only when cached upgrade info exists and reports a new version.
        if (upgradeInfo != null && upgradeInfo.hasNewVersion()) {
            showUpdateDialog(cnt, upgradeInfo);
            uiShow = true;
        }
        return uiShow;
    }

    /**
     * Example: off the APK channel, with this app on top and a new version cached, the dialog is
     * shown and true returned; with another app on top, the notification helper's result is
     * returned instead.
     */
    public static boolean showUpdateUIByScreenOn(Context cnt, boolean apkChannel) {
        boolean uiShow = false;
        if (apkChannel) {
            uiShow = showUpdateDialogByScreenOn(cnt);
        } else {
            boolean topGame = false;
            String pkgName = PackageUtil.getTopAppPackageName(cnt);
            if (pkgName == null) {
                topGame = false;
            } else if (!pkgName.equals(cnt.getPackageName())) {
                topGame = false;
            } else {
                topGame = true;
            }
            if (topGame) {
                // topGame is reused to hold whether the dialog path ran, so a false result falls
                // through to the notification path.
                topGame = showUpdateDialogByScreenOn(cnt);
            }
            uiShow = topGame;
            if (!topGame) {
                uiShow = showUpgradeNotifyByScreenOn(cnt);
            }
        }
        return uiShow;
    }
}
