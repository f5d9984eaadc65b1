/*
 * Maps the name of a file the server just updated to the setting that reads it, and reloads that
 * setting. The crash collector matches by its own test, and the others by exact file name; the
 * first match wins. A name that matches none goes to ApplicationProxy.
 */
package com.renvavan.theme.guru;

import android.content.Context;

import com.renvavan.crashupload.CrashCollectorProp;
import com.renvavan.theme.utils.GlobalProp;

import org.galvalor.deva.DefaultValueProp;
import org.galvalor.ship.ApplicationProxy;
import org.galvalor.stark.fbhelper.FbHelperProp;
import org.ralvitix.openapi.AbstractReceiverCloudUpdateFile;

/**
 * Reloads the setting that reads a config file the server has just updated.
 */
public class ReceiverCloudUpdateFile extends AbstractReceiverCloudUpdateFile {
    private final Context mContext;

    public ReceiverCloudUpdateFile(Context context) {
        // Keeps the application context, so the receiver does not hold on to the caller's Activity
        // or any other short-lived context.
        mContext = context.getApplicationContext();
    }

    @Override
    protected void onReceiverUpdateFile(String filename) {
        if (CrashCollectorProp.isCloudUpdateFile(filename)) {
            CrashCollectorProp.reload(mContext);
        } else if (GlobalProp.PROP_FILE.equals(filename)) {
            GlobalProp.reload(mContext);
        } else if (FbHelperProp.PROP_FILE.equals(filename)) {
            FbHelperProp.reload(mContext);
        } else if (DefaultValueProp.PROP_FILE.equals(filename)) {
            DefaultValueProp.reload(mContext);
        } else {
            ApplicationProxy.getInstance(mContext).onConfigFileUpdate(mContext, filename);
        }
    }
}
