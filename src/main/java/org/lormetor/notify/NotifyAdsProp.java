package org.lormetor.notify;

import android.content.Context;

import org.obvabex.common.env.BasicProp;

/**
 * The screen-on notification ad's settings, from notify_ads.prop.
 */
public class NotifyAdsProp extends BasicProp {
    public static final String PROP_FILE = "notify_ads.prop";

    private static volatile NotifyAdsProp mInstance;

    private NotifyAdsProp(Context context) {
        super(context, PROP_FILE);
    }

    public static NotifyAdsProp getInstance(Context context) {
        if (mInstance == null) {
            synchronized (NotifyAdsProp.class) {
                if (mInstance == null) {
                    mInstance = new NotifyAdsProp(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public static void reload(Context context) {
        synchronized (NotifyAdsProp.class) {
            mInstance = new NotifyAdsProp(context.getApplicationContext());
        }
    }

    /** Only 1 turns the notification ad on. */
    public boolean isEnable() {
        return getInt("enable", 0) == 1;
    }

    /** NotifyHelper's NOTIFY_TYPE_*: 0 silent, 1 vibrate, 2 sound, 3 both. */
    public int getNotifyType() {
        return getInt("notify.type", NotifyHelper.NOTIFY_TYPE_NONE);
    }

    public String getAdStrategy() {
        return get("ad.strategy", "");
    }

    public long getAdTimeoutMillis() {
        return getLong("ad.timeout.second", 20) * 1000;
    }

    /** Least time between two notification ads. */
    public long getIntervalMillis() {
        return getLong("interval.second", 3600) * 1000;
    }

    /** How long a notification ad stays before it is cleared. */
    public long getAutoClearMillis() {
        return getLong("auto.clear.second", 1800) * 1000;
    }
}
