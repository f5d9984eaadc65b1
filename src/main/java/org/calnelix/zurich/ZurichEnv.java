package org.calnelix.zurich;

import android.content.Context;

import java.io.File;

import org.obvabex.common.env.BasicProp;

/**
 * Where the SDK keeps its offers, and the server it asks: "server.url" in zurich.prop.
 */
public class ZurichEnv {
    public static final String PROP_FILE = "zurich.prop";

    public static File getCachePath(Context context) {
        File dir = context.getFileStreamPath("UnionCache");
        dir.mkdirs();
        return dir;
    }

    public static String getServerUrl(Context context) {
        return new BasicProp(context, PROP_FILE).get("server.url");
    }
}
