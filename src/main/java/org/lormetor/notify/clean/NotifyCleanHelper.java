/*
 * Entry point for the feature: checkNotify asks the shared ad loader to load an ad and posts the
 * boost notification only once one has loaded, logging each stage through Statistics.
 */
package org.lormetor.notify.clean;

import android.content.Context;

import org.lormetor.notify.clean.ad.NotifyCleanAdLoader;
import org.lormetor.notify.clean.track.ILogger;
import org.lormetor.notify.clean.track.Statistics;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeErrorCode;

public class NotifyCleanHelper {
    /**
     * Process-wide logger slot, held statically and set and read through the accessors below.
     */
    private static ILogger iLogger;

    public static void checkNotify(final Context context) {
        NotifyCleanAdLoader.getInstance(context).checkLoadAd(new NotifyCleanAdLoader.CleanAdCallback() {
            @Override
            public void onStartLoad() {
                Statistics.log(context, 0);
            }

            @Override
            public void onNativeLoaded(NativeAd nativeAd) {
                Statistics.log(context, 1);
                NotificationUtils.showBoostNotification(context);
                Statistics.log(context, 5);
            }

            @Override
            public void onNativeFailed(NativeErrorCode errorCode) {
                Statistics.log(context, 2);
            }
        });
    }

    public static void setILogger(ILogger logger) {
        iLogger = logger;
    }

    public static ILogger getILogger() {
        return iLogger;
    }

    /**
     * Tears down the shared ad loader obtained through getInstance.
     */
    public static void release(Context context){
        NotifyCleanAdLoader.getInstance(context).destroy();
    }
}
