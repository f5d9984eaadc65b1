/*
 * Checks whether the activity the system resolves for the home intent belongs to this app's own
 * package.
 */
package org.obvabex.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

public class LauncherUtils {

    /**
     * True when this app answers the HOME intent by default.
     */
    public static boolean isDefaultLauncher(Context c) {
        try {
            Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
            // MATCH_DEFAULT_ONLY limits the answer to the default choice. When no default home app
            // is set, the platform resolves to its chooser, whose package is not ours, so the
            // result is false.
            ResolveInfo ri = c.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
            return ri != null && ri.activityInfo != null && c.getPackageName().equals(ri.activityInfo.packageName);
        } catch (Exception e) {
            return false;
        }
    }
}
