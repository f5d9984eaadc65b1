/*
 * Extends the core operator with install tracking, broadcast registration and cache housekeeping.
 * The constructor creates the configured statistics class by reflection. Asynchronous init then
 * records whether this is the first run of the current version code, registers this operator for
 * screen on/off and several local actions, clears saved upgrade data after a version change and
 * starts an automatic upgrade check. Screen-off callbacks prune the external cache at most once
 * every two hours. The register URL is the upgrade URL, and every URL counts as both kinds.
 */
package org.ralvitix.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.support.v4.content.LocalBroadcastManager;

import org.ralvitix.cloud.upgrade.mode.UpgradeClientInfo;
import org.ralvitix.cloud.upgrade.mode.UpgradeInfo;
import org.ralvitix.core.GuruLibOperator;
import org.ralvitix.utils.GuruSharedPref;
import org.ralvitix.utils.GuruUtils;
import org.ralvitix.utils.UpgradeHelper;

public abstract class AbstractGuruLibOperator extends GuruLibOperator  {
	private static final String TAG = "Guru.GuruLibOperator"; 
	private static final boolean DEBUG = false; 
	
	/**
	 * Time of the last cache prune; 0 makes the first screen-off prune happen at once.
	 */
	private long mLastCleanupCacheTime = 0;
	
	public AbstractGuruLibOperator(Context cnt, AbstractReceiverCloudUpdateFile recevierCloudUpdateFile, UpgradeClientInfo.Builder upgradebuilder) {
		super(cnt, upgradebuilder);
		mReceiverCloudUpdateFile = recevierCloudUpdateFile;
		newInstanceGuruStatisticsClass();
	} 


	private void newInstanceGuruStatisticsClass() {
		try {
			// Needs an accessible no-argument constructor; reflection failures become a
			// RuntimeException, so constructing the operator fails.
			AbstractGuruStatistics guruLibStatisticsProxy = mGuruLibConfigParam.GuruStatisticsClass.newInstance();
			guruLibStatisticsProxy.initGuruLibStatisticsProxy(mContext, mGuruLibConfigParam, mWorkHandler.getLooper());		
			return;
		} catch (InstantiationException e1) {
			throw new RuntimeException(e1);
		} catch (IllegalAccessException e2) {
			throw new RuntimeException(e2);
		}
	}
	
	/**
	 * Returns true when no version code was stored yet or the stored one differs. Example: stored
	 * 12 and running 13 stores 13 as current and 12 as previous, then returns true; running 12
	 * again returns false and writes nothing. Exceptions are swallowed and the flag as set so far
	 * is returned.
	 */
	private boolean updateInstallInfo(Context cnt) {
		
		boolean isFirstBootCurVer = false;
		try {
			PackageInfo myPackageInfo = cnt.getPackageManager().getPackageInfo(cnt.getPackageName(), 0);
			int currentVersionCode = myPackageInfo.versionCode;
			final long ver = GuruSharedPref.getLong(cnt, "sp_last_update_ins_vc", 0); 
			if (ver == 0) {
				// 第一升级
				isFirstBootCurVer = true;
				GuruSharedPref.setLong(cnt, "sp_last_update_ins_vc", currentVersionCode);
				GuruSharedPref.setLong(cnt, "sp_last_last_update_ins_vc", currentVersionCode);
			} else if (ver != currentVersionCode) {
				// 前后版本不一致，表示升级了
				isFirstBootCurVer = true;
				GuruSharedPref.setLong(cnt, "sp_last_update_ins_vc", currentVersionCode);
				GuruSharedPref.setLong(cnt, "sp_last_last_update_ins_vc", ver);		
			}
		} catch (Exception e) {
		}
		return isFirstBootCurVer;
	}
	
	@Override
	protected void onStartOperatorAsyncInit() {
		boolean isFirstBootCurVer = updateInstallInfo(mContext);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// This operator receives the system screen on/off broadcasts and, below, five local
		// actions through LocalBroadcastManager.
		mContext.registerReceiver(this, filter);
		
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
		IntentFilter filter1 = new IntentFilter("org.ralvitix.action.CKUGR");
		filter1.addAction("org.tool.guru.action.SVRF");
		filter1.addAction("org.tool.guru.action.FUD");
		filter1.addAction("org.tool.guru.action.REGRF");
		filter1.addAction("org.tool.guru.action.RUP");
		lbm.registerReceiver(this, filter1);	
						
		UpgradeInfo upgradeInfo = getUpgradeInfo();
		
		// The first run of a version stores the current time under its own key and wipes the saved
		// upgrade info before the automatic check.
		if (isFirstBootCurVer) {
			// 第一次开机，保存新时间
			GuruSharedPref.setLong(mContext, "sp_key_r_s_u_n_t", System.currentTimeMillis());
		}
		
		if (upgradeInfo != null) {
			if (isFirstBootCurVer) {
				// 首次更新成功，清空此前的更新信息
				upgradeInfo.clearUpdateSaveInfo();
			}
			// 自动升级检查
			UpgradeHelper.connectServerCheckUpgrade(mContext, getUpgradeUrl(), upgradeInfo.downloadTag, false /* 开机自动更新，不是手动更新 */);		
		}
	}


	@Override
	protected void onScreenOffBackground() {
		
		// Prunes when the clock moved backwards or more than 7,200,000 ms (two hours) have passed.
		// The age limit passed is 259,200, three days counted in seconds.
		long now = System.currentTimeMillis();
		// 时间逆转，或者2个小时以上才进行一次清除操作
		if (now < mLastCleanupCacheTime || 
				(now - mLastCleanupCacheTime) > 2 * 60 * 60 * 1000L) {
			mLastCleanupCacheTime = now;
			// 时间，满足条件就在开锁启动清除过期文件检查
			GuruUtils.clearCache(mContext, 3 * 24 * 60 * 60, mGuruLibConfigParam.EXTERNAL_CACHE_DIR);
		}
	}

	@Override
	protected void onRegisterFinished() {
		
	}

	@Override
	public String getRegisterUrl() {
		return getUpgradeUrl();
	}

	@Override
	public boolean isUpgradeUrl(String url) {
		// Accepts any URL, as does isRegisterUrl.
		return true;
	}
	
	@Override
	public boolean isRegisterUrl(String url) {
		return true;
	}

	
}
