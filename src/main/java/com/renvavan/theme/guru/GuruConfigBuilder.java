/*
 * Builds the Guru library configuration from the app's package name and fixed constructor values.
 * create() first applies a fixed set of options (cache directory, registration, statistics and UI
 * classes, upgrade-notify interval) and then delegates to the base builder.
 */
package com.renvavan.theme.guru;

import android.content.Context;

import com.renvavan.guru.GuruUiUtilities;

import org.ralvitix.GuruLibConfigParam;

public class GuruConfigBuilder extends GuruLibConfigParam.Builder {

    public GuruConfigBuilder(Context context) {
        super(context, context.getPackageName(), "1.0.0.1701201001", (short) 343, false);
    }

    @Override
    public GuruLibConfigParam create() {
        setExternalCacheDir("guru");
        setSupportRegister(true);
        setSupportStat(true);
        setGuruStatisticsClass(GuruStatistics.class);
        setGuruUiUtilitiesClass(GuruUiUtilities.class);
        setRegularShowUpgradeNotifyInterval(-1L);
        return super.create();
    }
}
