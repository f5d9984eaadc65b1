/*
 * Forwards two lookups unchanged to PackageUtil: whether a package is installed, and this app's
 * version code. A missing package therefore gives false and -1 here too.
 */
package org.obvabex.common.utils;

import android.content.Context;

public class PackageInfoUtil {

    public static boolean isInstalled(Context c, String pkg) {
        return PackageUtil.isInstalled(c, pkg);
    }

    public static int getSelfVersionCode(Context c) {
        return PackageUtil.getSelfVersionCode(c);
    }
}
