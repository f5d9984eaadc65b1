package com.renvavan.theme.manager;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.renvavan.theme.BuildConfig;
import com.renvavan.theme.ThemeApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The keyboard themes installed on the device: apps whose manifest says they support the
 * keyboard's themes.
 */
public class ThemePackagerManager {
    private static ThemePackagerManager sInstance;

    public static synchronized ThemePackagerManager getInstance() {
        if (sInstance == null) {
            sInstance = new ThemePackagerManager();
        }
        return sInstance;
    }

    /**
     * Every installed theme package with its theme id; with loadLabels, with its name too.
     */
    public List<CommonThemePackage> getAllThemePackages(boolean loadLabels) {
        List<CommonThemePackage> themes = new ArrayList<>();
        PackageManager pm = ThemeApplication.globalContext.getPackageManager();
        for (ApplicationInfo app : pm.getInstalledApplications(PackageManager.GET_META_DATA)) {
            Bundle meta = app.metaData;
            if (meta == null || !meta.getBoolean(BuildConfig.THEME_THEME_PACKAGE_SUPPORT_FLAG, false)) {
                continue;
            }
            CommonThemePackage theme = new CommonThemePackage(app.packageName);
            theme.id = meta.getInt(BuildConfig.THEME_THEME_PACKAGE_ID, 0);
            if (loadLabels) {
                theme.appName = String.valueOf(pm.getApplicationLabel(app));
            }
            themes.add(theme);
        }
        return themes;
    }
}
