/*
 * Opens the system's usage-access settings screen in a new task.
 */
package com.renvavan.theme.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class SettingUtils {

    public static void openUsageAccessSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Failures are swallowed, for example when the device has no activity for this screen.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
