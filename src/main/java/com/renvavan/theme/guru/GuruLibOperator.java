/*
 * Gives the Guru upgrade library its server address by asking GlobalProp on each getUpgradeUrl()
 * call rather than storing it. Construction passes its arguments to the base class unchanged.
 */
package com.renvavan.theme.guru;

import android.content.Context;

import com.renvavan.theme.utils.GlobalProp;

import org.ralvitix.cloud.upgrade.mode.UpgradeClientInfo;
import org.ralvitix.openapi.AbstractGuruLibOperator;

/**
 * The app's Guru operator: the upgrade server is the one GlobalProp names.
 */
public class GuruLibOperator extends AbstractGuruLibOperator {

    public GuruLibOperator(Context cnt, ReceiverCloudUpdateFile receiverCloudUpdateFile, UpgradeClientInfo.Builder upgradeBuilder) {
        super(cnt, receiverCloudUpdateFile, upgradeBuilder);
    }

    @Override
    public String getUpgradeUrl() {
        return GlobalProp.getInstance(mContext).getGuruUrl();
    }
}
