/*
 * Looks up an installed app's icon and label by package name through PackageManager. Both methods
 * return null when the package is not found.
 */
package org.welberia.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class PackageInfoUtils {
    private static final String TAG = "PackageInfoUtils";
    private static final boolean DEBUG = false;


    public static Drawable getApplicationLogo(Context context, String packageName) {
        Drawable appIcon = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            // NameNotFoundException is caught, leaving the icon null for packages that are not
            // installed.
            appIcon = packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
        }

        return appIcon;
    }

    public static String getApplicationTitle(Context context, String packageName) {
        String title = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            // GET_META_DATA fetches the ApplicationInfo that getApplicationLabel needs; the label
            // is converted from CharSequence to String.
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            title = packageManager.getApplicationLabel(appInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
        }
        return title;
    }
}
