package org.ralvitix.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the install referrer on to the AppsFlyer SDK's receiver when the SDK is in the app;
 * without it this does nothing.
 */
public class AppsFlyer {
    private static final String RECEIVER = "com.appsflyer.MultipleInstallBroadcastReceiver";

    public static void onReceive(Context context, Intent intent) {
        try {
            BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(RECEIVER).newInstance();
            receiver.onReceive(context, intent);
        } catch (Throwable e) {
        }
    }
}
