/*
 * Callbacks for upgrade results: a new-version notice, flagged when manual, and desktop-mark
 * refreshes.
 */
package org.ralvitix.core;

import org.ralvitix.cloud.upgrade.mode.UpgradeInfo;

public interface IGuruCallback {

	public abstract void onNewVersionUpdated(UpgradeInfo upgradeInfo, boolean isCurrentRequest);
	
	public abstract void onMarkNewVersionOnDesktop(UpgradeInfo upgradeInfo);
}
