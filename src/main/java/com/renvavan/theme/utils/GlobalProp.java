package com.renvavan.theme.utils;

import android.content.Context;

import org.obvabex.common.env.BasicProp;

/**
 * The app's own settings from global.prop: the servers it talks to and the keyboard's links.
 */
public class GlobalProp extends BasicProp {
    public static final String PROP_FILE = "global.prop";

    private static volatile GlobalProp mInstance;

    private GlobalProp(Context context) {
        super(context, PROP_FILE);
    }

    public static GlobalProp getInstance(Context context) {
        if (mInstance == null) {
            synchronized (GlobalProp.class) {
                if (mInstance == null) {
                    mInstance = new GlobalProp(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /** Reads the file again into the one instance, which its holders keep. */
    public static void reload(Context context) {
        getInstance(context).reloadProp(context.getApplicationContext(), PROP_FILE);
    }

    /** The Guru upgrade, register and statistics server. */
    public String getGuruUrl() {
        return get("guru.url");
    }

    public String getRecommendThemeUrl() {
        return get("theme.list.url");
    }

    /** The keyboard app's page in the Play app. */
    public String getPdkGpUrl() {
        return get("pdk.gp.url");
    }

    /** The keyboard app's APK download, opened in the browser when Play can't be. */
    public String getPdkApkUrl() {
        return get("pdk.apk.url");
    }

    /** The sources of the main screen's ad, in the strategy grammar. */
    public String getHomeAdStrategy() {
        return get("home.ad.strategy", "");
    }

    public long getHomeAdTimeoutMillis() {
        return getLong("home.ad.timeout.second", 10) * 1000;
    }
}
