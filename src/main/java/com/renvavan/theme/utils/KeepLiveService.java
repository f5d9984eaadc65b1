/*
 * Service kept running by asking the system to restart it after it is killed. Below API 18 it also
 * promotes itself to the foreground with a bare notification; from API 18 up it stays an ordinary
 * background service.
 */
package com.renvavan.theme.utils;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class KeepLiveService extends Service {
    private static final boolean DEBUG = false;
    protected static String TAG = "KeepLiveService";

    @Override
    public void onCreate() {
        super.onCreate();
        // Subclasses get their own simple class name in the shared static TAG.
        TAG = this.getClass().getSimpleName();

        if (Build.VERSION.SDK_INT < 18) {
            try {
                Notification notification = new Notification();
                notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
                if (Build.VERSION.SDK_INT > 15) {
                    // Notification.priority exists only from API 16, so it is set on API 16 and 17
                    // only.
                    notification.priority = Notification.PRIORITY_MAX;
                }
                // Failures from startForeground are ignored, leaving the service in the
                // background.
                startForeground(100010, notification);
            } catch (Exception e) {
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it.
        return START_STICKY;
    }
}
