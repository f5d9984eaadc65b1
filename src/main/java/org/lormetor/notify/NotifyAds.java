/*
 * Static entry points: check starts loading an ad through FbAdNotifyHelper only when NotifyAdsProp
 * reports enabled, naming FbDialogActivity as the screen to open; reloadProp refreshes those
 * properties.
 */
package org.lormetor.notify;

import android.content.Context;

public class NotifyAds {

    public static boolean isEnable(Context context) {
        return NotifyAdsProp.getInstance(context).isEnable();
    }

    public static void check(Context context, final FbAdNotifyHelper.AdCallback callback) {
        if (isEnable(context))
            FbAdNotifyHelper.getInstance(context).loadAds(callback, FbDialogActivity.class);
    }

    public static void reloadProp(Context context) {
        NotifyAdsProp.reload(context);
    }

    public static void reloadProp(Context context, String fileName) {
        // Other file names are ignored.
        if ("notify_ads.prop".equals(fileName))
            NotifyAdsProp.reload(context);
    }

}
