package org.welberia.appexit.monitor;

import android.content.Context;

import org.obvabex.common.env.BasicProp;

/**
 * The app-exit ad's settings, from interstitial_pr.prop.
 */
public class AppExitAdProp extends BasicProp {
    public static final String PROP_FILE = "interstitial_pr.prop";

    private static volatile AppExitAdProp mInstance;

    private AppExitAdProp(Context context) {
        super(context, PROP_FILE);
    }

    public static AppExitAdProp getInstance(Context context) {
        if (mInstance == null) {
            synchronized (AppExitAdProp.class) {
                if (mInstance == null) {
                    mInstance = new AppExitAdProp(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public static void reload(Context context) {
        synchronized (AppExitAdProp.class) {
            mInstance = new AppExitAdProp(context.getApplicationContext());
        }
    }

    /** Only 1 turns the exit ad on. */
    public boolean isEnable() {
        return getInt("enable", 0) == 1;
    }

    /** The interstitial strategy, e.g. "un0,al0,an1". */
    public String getAdStrategy() {
        return get("ad.strategy", "");
    }

    public long getAdTimeoutMillis() {
        return getLong("ad.timeout.second", 20) * 1000;
    }

    /** Which part of the screen takes the ad's click: one of AEConstants' CAN_*_CLICK. */
    public int getClickStrategy() {
        return getInt("click.strategy", 1);
    }

    /** The sources whose ads take clicks by the click strategy, e.g. "an,ab,". */
    public String getClickSources() {
        return get("click.sources", "");
    }

    /** Least time between two exit ads. */
    public long getShowIntervalMillis() {
        return getLong("show.interval.second", 600) * 1000;
    }

    public int getCountdownSeconds() {
        return getInt("countdown.second", 5);
    }
}
