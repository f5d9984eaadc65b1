/*
 * Drives the app-upgrade flow: it starts automatic checks on screen-on and manual checks on
 * request, parses the server's result Intent into the shared UpgradeInfo, and reports new versions
 * to the registered IGuruCallback list, mostly through the UI handler. Once any needed notice
 * image is cached, it sends message 201 to the work handler. Download completions write image and
 * APK paths back into UpgradeInfo. mUpdateRequestTag ties a result to the manual check that asked
 * for it, which decides toasts, statistics and the isCurrentRequest flag.
 */
package org.ralvitix.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.ralvitix.cloud.download.DownloadFileManager;
import org.ralvitix.cloud.download.DownloadInfo;
import org.ralvitix.cloud.upgrade.mode.UpgradeInfo;
import org.ralvitix.openapi.AbstractGuruStatistics;
import org.ralvitix.utils.GuruNotifyHelper;
import org.ralvitix.utils.GuruUiUtilities;
import org.ralvitix.utils.UpgradeHelper;
import org.obvabex.common.thread.ThreadPool;

public final class GuruUpgradeOperator {

	private static final String TAG = "Guru.upgrade";
	private static final boolean DEBUG = false;
	
	private final GuruLibOperator mGuruLibOperator;
	private final Handler mUiHandler;
	private final GuruWorkHandler mWorkHandler;

	private Context mContext;
	/**
	 * Low 16 bits of the clock, 0 to 65535. A result whose requestTag equals it is treated as
	 * answering a manual check. Example: a time ending in hex 12345 gives hex 2345, which is 9029.
	 * It is renewed on each manual check.
	 */
	private int mUpdateRequestTag = (int)(System.currentTimeMillis() & 0x00ffffL);
	final UpgradeInfo mUpgradeInfo;
	/**
	 * Set when a DIALOG notice arrives with no callback registered, so showUpgradeResult can
	 * deliver it later.
	 */
	private boolean bNeedNotifyUpdate = false;
	/**
	 * Keeps a second manual check from starting while one is still waiting on its Future.
	 */
	private boolean bIsCheckUpdate = false;
	/**
	 * The same list object as the lib operator's, so callbacks registered there are seen here.
	 */
	private final List<IGuruCallback> mCallbackList;
	
	GuruUpgradeOperator(GuruLibOperator liboperator, UpgradeInfo upgradeInfo) {
		mGuruLibOperator = liboperator;
		mUpgradeInfo = upgradeInfo;
		mUiHandler = liboperator.mUiHandler;
		mWorkHandler = liboperator.mWorkHandler;
		mContext = liboperator.mContext;
		mCallbackList = liboperator.mCallbackList;
	}
	
	public void onScreenOn() {
		// Passes the regular interval and false, where onExecuteUpgradeCloudResult passes true.
		// The automatic check is then tagged with downloadTag rather than mUpdateRequestTag, so
		// its result is not taken as manual unless the two values happen to match.
		UpgradeHelper.showUpgradeNotifyTools(mContext, mUpgradeInfo, mGuruLibOperator.mGuruLibConfigParam.REGULAR_SHOW_UPGRADE_NOTIFY_INTERVAL, false);
		UpgradeHelper.connectServerCheckUpgrade(mContext, mGuruLibOperator.getUpgradeUrl(), mUpgradeInfo.downloadTag, false /* 开机自动更新，不是手动更新 */);		
	}

	public void onParseCheckUpgradeCloudResult(Message msg) {
		try {
			// Only an Intent payload is parsed; anything else, or a parse that returns false, ends
			// the method with no further action.
			if (msg.obj == null || !(msg.obj instanceof Intent)) {
				return;
			}
			Intent intent = (Intent)msg.obj;
			boolean ret = mUpgradeInfo.parseIntent(intent);		
			if (ret) {
				if (!mUpgradeInfo.shouldUpdate) {
					// 不需要更新
					if (mUpdateRequestTag == mUpgradeInfo.requestTag) {
						// 用户手动点击触发的查询结果
						// 显示相应Toast提示，如：“已经是最新版本”
						mUiHandler.post(new Runnable() {
							@Override
							public void run() {
								GuruUiUtilities.showToast(mContext, mUpgradeInfo.update_check_no_upgrade);									
							}
						});
					}
					// The stored update is cleared before the posted runnable refreshes the
					// desktop mark, so callbacks see the cleared state.
					mUpgradeInfo.clearUpdate();
					mUiHandler.post(new Runnable() {
						@Override
						public void run() {
							// 清掉桌面图标的标识
							GuruNotifyHelper.clear(mContext, 1609);
							for (IGuruCallback callback : mCallbackList) {
								callback.onMarkNewVersionOnDesktop(mUpgradeInfo);
							}	
						}
					});
				} else {
					// With the APK channel enabled, the package download starts in the background
					// whether or not the notice below is shown.
					if (mGuruLibOperator.mGuruLibConfigParam.SUPPORT_APK_CHANNEL) {
						UpgradeHelper.downloadUpgradeApkInBackground(mContext, mUpgradeInfo, mGuruLibOperator);
					}
					// 需要更新，检查此次更新是否可忽略
					if (mUpdateRequestTag == mUpgradeInfo.requestTag || !mUpgradeInfo.checkRepeatUpdate()) {
						// 是用户手动点击，或者此次更新不可忽略
						// 则发出新版本信息
						if (mUpdateRequestTag == mUpgradeInfo.requestTag && !mUpgradeInfo.checkRepeatUpdate()) {		
							// Statistics event 102 fires only for a manual check whose update is
							// not a repeat.
							AbstractGuruStatistics.logOnlyGuru(mContext, 102, null);
						}
						// 发通知消息
						mUiHandler.post(new Runnable() {
							@Override
							public void run() {
								// Only the DIALOG type clears notification 1609 before the
								// callbacks refresh the desktop mark.
								if (mUpgradeInfo.notifyType == UpgradeInfo.NotifyType.DIALOG) {
									GuruNotifyHelper.clear(mContext, 1609);
								}
								for (IGuruCallback callback : mCallbackList) {
									callback.onMarkNewVersionOnDesktop(mUpgradeInfo);
								}						
							}
						});
						
						// The image is chosen by notify type; other types leave url null and skip
						// both the cache and message 201. If the cached file is not yet readable,
						// onDownLoadUpgradeFileFinish sends 201 once that image download succeeds.
						if (mUpgradeInfo.needDowloadImage()) {
							String url = null;
							if (mUpgradeInfo.notifyType == UpgradeInfo.NotifyType.DIALOG) {
								url = mUpgradeInfo.imgUrlDialog;
							} else if (mUpgradeInfo.notifyType == UpgradeInfo.NotifyType.NOTIFICATION) {
								url = mUpgradeInfo.imgUrlNotification;
							}
							if (url != null) {
								File localPath = DownloadFileManager.cache(mContext, url, mGuruLibOperator.mGuruLibConfigParam.EXTERNAL_CACHE_DIR, 
										mUpgradeInfo.downloadTag, mGuruLibOperator, 7);
								if (localPath != null && localPath.canRead()) {
									mUpgradeInfo.imgFilePath = localPath.getAbsolutePath();
									// 不能下载了主动触发，靠客户端马上切换顺序来触发
									mWorkHandler.removeMessages(201);
									mWorkHandler.sendEmptyMessage(201);
								}
							}
						} else {
							// 不能下载了主动触发，靠客户端马上切换顺序来触发
							mWorkHandler.removeMessages(201);
							mWorkHandler.sendEmptyMessage(201);
						}
						// Saved only on the path that announces the update; ignorable repeats and
						// the no-update path do not save here.
						mUpgradeInfo.saveUpdateInfo();
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	public void onExecuteUpgradeCloudResult() {
		// NONE ends here. A DIALOG notice goes to the callbacks at once when any are registered;
		// otherwise it is parked in bNeedNotifyUpdate.
		if (mUpgradeInfo.notifyType != UpgradeInfo.NotifyType.NONE) {
    		// 需要发消息进行提示
			if (mUpgradeInfo.notifyType == UpgradeInfo.NotifyType.DIALOG) {
				//需要弹通知
				if (mCallbackList.size() > 0) {
					bNeedNotifyUpdate = false;
					// 界面可以通知
					for (IGuruCallback callback : mCallbackList) {
						// The second argument is true only when the result carries this operator's
						// manual request tag.
						callback.onNewVersionUpdated(mUpgradeInfo, (mUpdateRequestTag == mUpgradeInfo.requestTag));
					}
				} else {
					bNeedNotifyUpdate = true;
				}
			} 
			// The system notification also shows when the lib operator asks for it, even for the
			// DIALOG type.
			if (mUpgradeInfo.notifyType == UpgradeInfo.NotifyType.NOTIFICATION || mGuruLibOperator.shouldUseUpgradeNotification()) {	
				AbstractGuruStatistics.logOnlyGuru(mContext, 101, null);			
				UpgradeHelper.showUpgradeNotifyTools(mContext, mUpgradeInfo, mGuruLibOperator.mGuruLibConfigParam.REGULAR_SHOW_UPGRADE_NOTIFY_INTERVAL, true);
			}
		}    	
	}
	
	public void showUpgradeResult() {
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				for (IGuruCallback callback : mCallbackList) {
					// A parked DIALOG notice or a forced update is delivered with isCurrentRequest
					// false, and then each callback refreshes the desktop mark.
					if (bNeedNotifyUpdate || mUpgradeInfo.forceUpdate()) {
						// 强制更新
						callback.onNewVersionUpdated(mUpgradeInfo, false);
					}
					if (mUpgradeInfo != null) {
						// 显示桌面标识
						callback.onMarkNewVersionOnDesktop(mUpgradeInfo);
					}
				}
				// Cleared after the loop even when the list is empty, so a parked notice is
				// dropped if no callback is registered at that moment.
				bNeedNotifyUpdate = false;
			}
		});
	}
	

	public void onManualDoCheckUpgrade(int fromsource) {
		if (mUpgradeInfo != null) {
			// A version already known to be newer is downloaded and installed directly, without
			// asking the server again.
			if (mUpgradeInfo.hasNewVersion()) {
				// 直接下载和安装新版本
				UpgradeHelper.startDownloadAndInstallUpdateApk(mContext, mUpgradeInfo);
			} else {
				GuruUiUtilities.showToast(mContext, mContext.getString(mUpgradeInfo.update_check_start));
				// The flag is set before submitting and reset in finally, so a timeout or
				// exception still lets the next tap check again.
				if (!bIsCheckUpdate) {
					bIsCheckUpdate = true;
					ThreadPool.getInstance().submit(new Runnable() {
						@Override
						public void run() {
							// A fresh tag for each manual check; the result handler compares it
							// with UpgradeInfo.requestTag.
							mUpdateRequestTag = (int)(System.currentTimeMillis() & 0x00ffffL);
							Future<Integer> checkUpdateTaskFuture = UpgradeHelper.connectServerCheckUpgrade(mContext, mGuruLibOperator.getUpgradeUrl(), 
									mUpdateRequestTag, true);
							try {
								if (checkUpdateTaskFuture != null) {
									// Waits up to five minutes. A negative result shows the
									// network-error toast; a timeout or other exception shows
									// nothing.
									if (checkUpdateTaskFuture.get(5, TimeUnit.MINUTES) < 0) {
										mUiHandler.post(new Runnable() {
											@Override
											public void run() {
												GuruUiUtilities.showToast(mContext, mContext.getString(mUpgradeInfo.update_network_err));													
											}
										});	
									}
								}
							} catch (Exception e) {
								
							} finally {
								bIsCheckUpdate = false;
							}
						}
					});
				}
			}
		}
	}

	public void onDownLoadUpgradeFileFinish(DownloadInfo downloadInfo) {
		// downloadInfo.tag must be a non-null Integer or the unboxing throws. Downloads with
		// another tag are ignored.
		int tag = (Integer) downloadInfo.tag;
		// 不是自己的消息，不需要处理
		if (tag != mUpgradeInfo.downloadTag) {
			return;
		}

		String url = downloadInfo.url;
		String localPath = downloadInfo.localPath;
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(localPath)) {
			return;
		}
		// Image URLs are tested before downloadUrl. A failed image download leaves the path and
		// message 201 untouched.
		if (url.equals(mUpgradeInfo.imgUrlDialog)
				|| url.equals(mUpgradeInfo.imgUrlNotification)) {
			// 图片
			if (!downloadInfo.isDownloadSuccess()) {
				return;
			}
			mUpgradeInfo.imgFilePath = localPath;
			mUpgradeInfo.saveUpdateInfo();

			// 不能下载了主动触发，靠客户端马上切换顺序来触发
			mWorkHandler
					.removeMessages(201);
			mWorkHandler
					.sendEmptyMessage(201);
		} else if (url.equals(mUpgradeInfo.downloadUrl)) {
			// 下载更新文件
			if (downloadInfo.isDownloadSuccess()) {
				// The APK path is recorded only on success, through saveApkFilePath rather than
				// saveUpdateInfo.
				mUpgradeInfo.apkFilePath = localPath;
				mUpgradeInfo.saveApkFilePath();
			}
		}
	}

}
