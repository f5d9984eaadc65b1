package org.tethys;

import android.content.Context;

import org.tethys.out.IHostLogger;

/**
 * Stand-in for the Tethys module, whose work the tree doesn't show: it keeps what the app tells
 * it and does nothing with it.
 */
public class ExternalApp {
    private static String sChannelId;
    private static String sClientId;
    private static boolean sKeepAlive;
    private static boolean sInjected;
    private static IHostLogger sLogger;

    public static void inject(Context context, boolean enable) {
        sInjected = enable;
    }

    public static void setChannelId(String channelId) {
        sChannelId = channelId;
    }

    public static void setClientId(String clientId) {
        sClientId = clientId;
    }

    public static void setKeepAlive(boolean keepAlive) {
        sKeepAlive = keepAlive;
    }

    public static void setLogger(IHostLogger logger) {
        sLogger = logger;
    }

    public static String getChannelId() {
        return sChannelId;
    }

    public static String getClientId() {
        return sClientId;
    }

    public static boolean isKeepAlive() {
        return sKeepAlive;
    }
}
