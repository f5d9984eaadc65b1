/*
 * Turns an ad network flag on or off through StarkNativeEvent.setEnableFacebook, depending on
 * whether any package from a configured comma-separated list is installed. init acts only when
 * FbHelperProp reports the feature enabled and the list is non-empty. It then loads the list, runs
 * an install check on a background thread whose result is applied on the UI thread, and registers
 * a receiver for package add and remove broadcasts. The receiver holds the helper weakly and
 * updates the same flag, and destroy unregisters it.
 */
package org.galvalor.stark.fbhelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.obvabex.common.utils.PackageUtil;
import org.galvalor.stark.nativeads.StarkNativeEvent;

/**
 * Facebook帮助类，根据Facebook相关应用的安装状态开关Facebook广告
 */
public class StarkFbHelper {
    private static final String TAG = "StarkFbHelper";
    private static final boolean DEBUG = FbHelperConfig.DEBUG;

    private static volatile StarkFbHelper instance;
    /**
     * Stays true until the first background check reports; it reaches StarkNativeEvent only
     * through setEnableStarkFb.
     */
    private boolean isEnableStarkFb = true;
    private Context mContext;
    private List<String> mFbPackageName;
    private FbHelperPackageReceiver mFbHelperPackageReceiver;

    private StarkFbHelper(Context context) {
        this.mContext = context.getApplicationContext();
    }

    public static StarkFbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (StarkFbHelper.class) {
                if (instance == null) {
                    instance = new StarkFbHelper(context);
                }
            }
        }

        return instance;
    }

    public void init() {
        if (isEnable()) {
            // The list exists only after an enabled init; the receiver checks it for null and
            // emptiness before use.
            mFbPackageName = new ArrayList<String>(5);

            mFbHelperPackageReceiver = new FbHelperPackageReceiver(this);

            // The list must be filled before resetStarkFbStatus, whose background task reads it.
            loadConfigData();
            resetStarkFbStatus();

            registerPackageReceiver();
        }
    }

    public void destroy() {
        try {
            // isEnable is read again here, and any exception from unregistering, such as for a
            // receiver that was never registered, is ignored.
            if (isEnable()) {
                mContext.unregisterReceiver(mFbHelperPackageReceiver);
            }
        } catch (Exception e) {
        }
    }

    private boolean isEnable() {
        return FbHelperProp.getInstance(mContext).isEnableFbHelper() && !TextUtils.isEmpty(FbHelperProp.getInstance(mContext).getConfigFbHelperPackage());
    }

    private void loadConfigData() {
        String fbBundle = FbHelperProp.getInstance(mContext).getConfigFbHelperPackage();
        // String.split drops trailing empty entries, so "a,b," gives two names, and it never
        // returns null.
        String[] fbPkgArray = fbBundle.split(",");

        if (fbPkgArray != null && fbPkgArray.length > 0) {
            // Arrays.asList gives a fixed-size view, so its entries are copied into the member
            // ArrayList instead of replacing it.
            List<String> fbPackageName = Arrays.asList(fbPkgArray);

            if (fbPackageName != null && !fbPackageName.isEmpty()) {
                mFbPackageName.clear();
                mFbPackageName.addAll(fbPackageName);
            }
        }
    }

    private void setEnableStarkFb(boolean enable) {
        isEnableStarkFb = enable;
        StarkNativeEvent.setEnableFacebook(isEnableStarkFb);
    }

    public boolean isEnableStarkFb() {
        return isEnableStarkFb;
    }

    private void resetStarkFbStatus() {
        // Package lookups run on the Bolts background executor; the resulting Boolean is applied
        // to the flag on the UI thread executor.
        Task.call(new Callable<Object>() {
            @Override
            public Boolean call() throws Exception {
                boolean isInstallFb = false;
                int size = mFbPackageName.size();
                // Stops at the first installed package, so one installed entry anywhere in the
                // list is enough to yield true.
                for (int i = 0; i < size; i++) {
                    String pkgName = mFbPackageName.get(i);

                    boolean isInstall = PackageUtil.isInstalled(mContext, pkgName);
                    if (isInstall) {
                        isInstallFb = true;
                        break;
                    }
                }

                return isInstallFb;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Object, Object>() {
            @Override
            public Boolean then(Task<Object> t) throws Exception {
                if (t != null) {
                    boolean result = (Boolean) t.getResult();

                    setEnableStarkFb(result);
                }

                return true;
            }
        }, Task.UI_THREAD_EXECUTOR).makeVoid();
    }

    private void registerPackageReceiver() {
        if (mFbHelperPackageReceiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry a package: URI, and without this data scheme the filter
            // would match none of them.
            intentFilter.addDataScheme("package");
            try {
                mContext.registerReceiver(mFbHelperPackageReceiver, intentFilter);
            } catch (Exception e) {
            }
        }
    }

    static class FbHelperPackageReceiver extends BroadcastReceiver {

        /**
         * Held weakly so the registered receiver does not by itself keep the helper alive.
         */
        private WeakReference<StarkFbHelper> mStarkFbHelperRef;

        public FbHelperPackageReceiver(StarkFbHelper fbHelper) {
            mStarkFbHelperRef = new WeakReference<StarkFbHelper>(fbHelper);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    try {
                        // The package name is the scheme-specific part of the package: URI; a
                        // missing URI throws and is swallowed by the catch below.
                        String pkgname = intent.getData().getEncodedSchemeSpecificPart();

                        StarkFbHelper fbHelper = mStarkFbHelperRef.get();
                        if (fbHelper != null) {
                            if (fbHelper.mFbPackageName != null && !fbHelper.mFbPackageName.isEmpty()) {
                                // An addition turns the flag on only for a listed package, without
                                // a rescan; any removal, listed or not, reruns the full scan,
                                // because another listed package may still be installed.
                                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                                    if (fbHelper.mFbPackageName.contains(pkgname)) {
                                        fbHelper.setEnableStarkFb(true);
                                    }
                                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                                    // 包含replace操作
                                    fbHelper.resetStarkFbStatus();
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}
