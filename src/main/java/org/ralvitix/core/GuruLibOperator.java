/*
 * Ties together the upgrade check, registration and downloads. Broadcasts are received on the
 * caller's thread, and their work is moved either to a private HandlerThread via GuruWorkHandler
 * or to the main thread via mUiHandler. The constructor reads the loader's config, so the loader
 * must already be set up. Subclasses supply the server URLs and the init, screen-off and
 * registration hooks.
 */
package org.ralvitix.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.ralvitix.GuruLibConfigParam;
import org.ralvitix.GuruLibLoader;
import org.ralvitix.cloud.ApiServerTask;
import org.ralvitix.cloud.download.DownloadFileCallBack;
import org.ralvitix.cloud.download.DownloadInfo;
import org.ralvitix.cloud.upgrade.mode.UpgradeClientInfo;
import org.ralvitix.cloud.upgrade.mode.UpgradeInfo;
import org.ralvitix.openapi.AbstractReceiverCloudUpdateFile;

/**
 * The library's operator: it owns the upgrade state, a work thread and the registered callbacks,
 * and receives screen on/off and the library's local broadcasts (check result, server finished,
 * file updated, registered). GuruLibLoader.loadGuruLib must have run before it is built.
 */
public abstract class GuruLibOperator extends BroadcastReceiver implements DownloadFileCallBack {

    protected final Context mContext;
    protected final GuruLibConfigParam mGuruLibConfigParam;
    protected final GuruWorkHandler mWorkHandler;
    /**
     * Stays null unless a subclass sets it, in which case file-updated broadcasts are dropped.
     */
    protected AbstractReceiverCloudUpdateFile mReceiverCloudUpdateFile;
    final Handler mUiHandler;
    /**
     * Copy-on-write, so callbacks can be added or removed while another thread iterates over the
     * list.
     */
    final List<IGuruCallback> mCallbackList = new CopyOnWriteArrayList<IGuruCallback>();
    final GuruUpgradeOperator mUpgradeOperator;
    private final UpgradeInfo mUpgradeInfo;

    public GuruLibOperator(Context cnt, UpgradeClientInfo.Builder upgradeBuilder) {
        // The application context is kept, so the operator does not hold on to an activity.
        mContext = cnt.getApplicationContext();
        mGuruLibConfigParam = GuruLibLoader.getInstance().mGuruLibConfigParam;
        mUiHandler = new Handler(Looper.getMainLooper());
        HandlerThread thread = new HandlerThread("Guru.work");
        thread.start();
        // getLooper blocks until the started thread has prepared its looper, so start must come
        // first. The thread is never quit.
        mWorkHandler = new GuruWorkHandler(thread.getLooper(), this);
        mUpgradeInfo = upgradeBuilder.create().newUpgradeInfo();
        mUpgradeOperator = new GuruUpgradeOperator(this, mUpgradeInfo);
    }

    public void initGuruLibOperator() {
        // Init runs on the work thread, so onStartOperatorAsyncInit must not touch views directly.
        mWorkHandler.sendEmptyMessage(GuruWorkHandler.MSG_INIT);
    }

    public void manualDoCheckUpgrade(int fromSource) {
        mUpgradeOperator.onManualDoCheckUpgrade(fromSource);
    }

    public void manualDoRegisterApp(boolean force) {
        new ApiServerTask(mContext, getRegisterUrl(), mGuruLibConfigParam.PRODUCTID, force, false,
                mUpgradeInfo.downloadTag).execute();
    }

    public void registerCallback(IGuruCallback callback) {
        // Null and duplicate callbacks are ignored, but showUpgradeResult still runs. Any
        // registration therefore re-triggers the display of a pending result.
        if (callback != null && !mCallbackList.contains(callback)) {
            mCallbackList.add(callback);
        }
        mUpgradeOperator.showUpgradeResult();
    }

    public void unregisterCallback(IGuruCallback callback) {
        mCallbackList.remove(callback);
    }

    public UpgradeInfo getUpgradeInfo() {
        return mUpgradeInfo;
    }

    public Handler getUiHandler() {
        return mUiHandler;
    }

    /**
     * Whether a dialog-type update is also announced in the notification bar.
     */
    public boolean shouldUseUpgradeNotification() {
        // Returns false by default; a subclass overrides it to turn the notification on.
        return false;
    }

    public abstract String getUpgradeUrl();

    public abstract String getRegisterUrl();

    public abstract boolean isUpgradeUrl(String url);

    public abstract boolean isRegisterUrl(String url);

    protected abstract void onStartOperatorAsyncInit();

    protected abstract void onScreenOffBackground();

    protected abstract void onRegisterFinished();

    @Override
    public void onReceive(Context context, final Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            // Screen work is posted to the work thread, so onReceive returns quickly on its own
            // thread.
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    mUpgradeOperator.onScreenOn();
                }
            });
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    onScreenOffBackground();
                }
            });
        } else if ("org.ralvitix.action.CKUGR".equals(action)) {
            // The intent travels as the message's obj, which is where the check-result parse reads
            // it.
            mWorkHandler.sendMessage(mWorkHandler.obtainMessage(GuruWorkHandler.MSG_PARSE_CHECK_RESULT, intent));
        } else if ("org.tool.guru.action.FUD".equals(action)) {
            if (mReceiverCloudUpdateFile != null) {
                // Passes along the file name carried in the "ex_fn" extra.
                mReceiverCloudUpdateFile.receiverUpdateFile(intent.getStringExtra("ex_fn"));
            }
        } else if ("org.tool.guru.action.REGRF".equals(action)) {
            // Unlike the screen events, this hook runs directly on the receiving thread, not on
            // the work thread.
            onRegisterFinished();
        }
    }

    @Override
    public boolean onStartFileDownload(DownloadInfo downloadInfo) {
        // Accepts every download.
        return true;
    }

    @Override
    public void onFileDownloaded(DownloadInfo downloadInfo) {
        // Each finished download goes to the upgrade operator, which decides whether it concerns
        // an upgrade.
        mUpgradeOperator.onDownLoadUpgradeFileFinish(downloadInfo);
    }

    @Override
    public void onFinished() {
    }
}
