package org.obvabex.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Client id, channel id and Play referrer of this install, kept in ObvabexPref.
 */
public class ApkRegisterUtils {
    /** Zurich's ZurichProtocolBase reads the client id under this key. */
    public static final String KEY_CLIENT_ID = "r_cl_i";
    private static final String KEY_CHANNEL_ID = "r_ch_i";
    private static final String KEY_REFERRER = "r_gp_ref";

    /**
     * The saved channel, else the first line of assets/pid.
     */
    public static String getChannelId(Context c) {
        String pid = ObvabexPref.getString(c, KEY_CHANNEL_ID, null);
        if (TextUtils.isEmpty(pid)) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(c.getAssets().open("pid")));
                String line = reader.readLine();
                pid = line == null ? null : line.trim();
            } catch (Exception e) {
            } finally {
                Libs.closeIO(reader);
            }
        }
        return pid;
    }

    public static void saveChannelId(Context c, String channelId) {
        ObvabexPref.setString(c, KEY_CHANNEL_ID, channelId);
    }

    public static String getClientId(Context c, String def) {
        return ObvabexPref.getString(c, KEY_CLIENT_ID, def);
    }

    public static void saveClientId(Context c, String clientId) {
        ObvabexPref.setString(c, KEY_CLIENT_ID, clientId);
    }

    /**
     * True while no client id is stored.
     */
    public static boolean shouldRegister(Context c) {
        return TextUtils.isEmpty(getClientId(c, null));
    }

    public static String getGooglePlayReferrerData(Context c) {
        return ObvabexPref.getString(c, KEY_REFERRER, null);
    }

    public static void saveGooglePlayReferrerData(Context c, String data) {
        ObvabexPref.setString(c, KEY_REFERRER, data);
    }
}
