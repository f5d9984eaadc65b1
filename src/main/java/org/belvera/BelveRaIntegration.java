/*
 * Lets the host app configure crash handling. install stores two string suppliers and, when
 * CrashHandler.isRepackaged() is true, passes the Config to CrashHandler and feeds every activity
 * lifecycle change except state saving into ActivityLog. getUserInfo and getDeviceInfo expose the
 * supplier results to package code, and the listener methods forward to the CrashHandler instance.
 */
package org.belvera;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * BelveRaIntegration provides static methods to set up the crash handler
 * from the application code.
 */
public class BelveRaIntegration {

    /**
     * Plain mutable settings holder; install hands it to CrashHandler.applyConfig as is, without
     * checking any field.
     */
    public static final class Config {
        public String appLabel;
        public String appCodeName;
        public String appVersion;
        public String appBuildNum;
        public String host;
        public boolean withoutUiAfterCrash;
    }

    public interface Supplier {
        String get(Context context);
    }

    /**
     * Default for both suppliers, so getUserInfo and getDeviceInfo return an empty string before
     * install runs or when a null supplier is passed.
     */
    private static final Supplier emptySupplier = new Supplier() {
        @Override
        public String get(Context context) {
            return "";
        }
    };

    /**
     * These fields are static, so a later install call replaces the suppliers set by an earlier
     * one.
     */
    private static Supplier userInfoSupplier = emptySupplier;
    private static Supplier deviceInfoSupplier = emptySupplier;

    private BelveRaIntegration() {
    }

    public static void unregisterBelveRaListener(Context context) {
        CrashHandler.getInstance(context).clearListener();
    }

    /**
     * A null listener is ignored, so it does not clear an existing one. Use
     * unregisterBelveRaListener for that.
     */
    public static void registerBelveRaListener(Context context, BelveRaListener listener) {
        if (listener != null) {
            CrashHandler.getInstance(context).setListener(listener);
        }
    }

    /**
     * Sets up crash handler.
     *
     * @param app        application object
     * @param config     configuration
     * @param userInfo   first supplier, or null for an empty one
     * @param deviceInfo second supplier, or null for an empty one
     */
    public static void install(Application app, Config config, Supplier userInfo, Supplier deviceInfo) {
        // The suppliers are stored before the repackaged check, so they are set even when no
        // callbacks are registered.
        userInfoSupplier = firstNonNull(userInfo, emptySupplier);
        deviceInfoSupplier = firstNonNull(deviceInfo, emptySupplier);
        if (CrashHandler.isRepackaged()) {
            CrashHandler.getInstance(app).applyConfig(config);
            // Each callback records the activity's simple class name with the event, e.g.
            // "MainActivity.resumed", which ActivityLog.dump later lists.
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityStopped(Activity activity) {
                    ActivityLog.record(activity.getClass().getSimpleName(), "stopped");
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    ActivityLog.record(activity.getClass().getSimpleName(), "started");
                }

                // State saving adds no entry to ActivityLog.
                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    ActivityLog.record(activity.getClass().getSimpleName(), "resumed");
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    ActivityLog.record(activity.getClass().getSimpleName(), "paused");
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    ActivityLog.record(activity.getClass().getSimpleName(), "destroyed");
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    ActivityLog.record(activity.getClass().getSimpleName(), "created");
                }
            });
        }
    }

    /**
     * Returns f unless it is null, otherwise s, which may itself be null.
     */
    private static <T> T firstNonNull(T f, T s) {
        return f != null ? f : s;
    }

    /**
     * Calls the supplier on every invocation; the result is not cached.
     */
    static String getUserInfo(Context context) {
        return userInfoSupplier.get(context);
    }

    static String getDeviceInfo(Context context) {
        return deviceInfoSupplier.get(context);
    }

    /**
     * Delegates to CrashHandler.recentlyCrashed with the given context.
     */
    public static boolean hasRecentCrash(Context context) {
        return CrashHandler.recentlyCrashed(context);
    }

}
