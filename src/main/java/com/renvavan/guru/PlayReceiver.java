/*
 * Broadcast receiver that runs the base receiver's handling first and then passes the same intent
 * to AppsFlyer.onReceive; the overridden hook has an empty body.
 */
package com.renvavan.guru;

import android.content.Context;
import android.content.Intent;

import org.ralvitix.openapi.AbstractPlayReceiver;
import org.ralvitix.support.AppsFlyer;

public class PlayReceiver extends AbstractPlayReceiver {

    @Override
    protected void onProcessAppsFlyer(Intent intent, Context context, String action) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        AppsFlyer.onReceive(context, intent);
    }
}
