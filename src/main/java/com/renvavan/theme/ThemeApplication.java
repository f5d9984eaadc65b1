/*
 * Application setup that runs in every process of the app. attachBaseContext and onCreate
 * initialise Rx, ExternalInterface, the HTTP stack and crash reporting for any process. Only the
 * process named after the package also loads the Guru library with its operator, registers a
 * GuruCallBack and logs a code through StaticsLogger. Every process then configures and starts the
 * ApplicationProxy with channel and client ids, a notify-ad callback and an exit logger, and
 * finally initialises StarkFbHelper.
 */
package com.renvavan.theme;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.taldario.fw.base.ExternalInterface;
import com.google.android.gms.R;
import com.renvavan.crashupload.CrashCollectorProp;
import com.renvavan.guru.GuruCallBack;
import com.renvavan.guru.GuruMain;
import com.renvavan.guru.GuruUpgradeBuilder;
import com.renvavan.theme.guru.GuruConfigBuilder;
import com.renvavan.theme.guru.GuruLibOperator;
import com.renvavan.theme.guru.ReceiverCloudUpdateFile;
import com.renvavan.theme.log.StaticsLogger;
import com.renvavan.theme.utils.CrossProcessProviderHelper;
import com.renvavan.theme.utils.UpdateService;
import com.rommel.rx.Rx;

import org.belvera.BelveRaIntegration;
import org.welberia.appexit.out.ILogger;
import org.ralvitix.GuruLibLoader;
import org.obvabex.common.utils.ApkRegisterUtils;
import org.obvabex.common.utils.Libs;
import org.lormetor.notify.FbAdNotifyHelper;
import org.galvalor.httpstack.HttpSuit;
import org.galvalor.ship.ApplicationProxy;
import org.galvalor.stark.fbhelper.StarkFbHelper;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeErrorCode;

public class ThemeApplication extends Application {
    private static final String TAG = "EmojiApplication";
    private static final boolean DEBUG = BuildConfig.DEBUG && false;

    /**
     * Null until onCreate sets it, so it cannot be used in attachBaseContext.
     */
    public static Context globalContext;
    /**
     * Assigned only in the main process; it stays null in every other process.
     */
    public GuruCallBack guruCallBack;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Rx.doInit(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before initCrashHandler, which hands globalContext to CrashCollectorProp and
        // to both id suppliers.
        globalContext = this;

        ExternalInterface.init(this);
        HttpSuit.init(this);
        //初始化Crash上报
        initCrashHandler(Libs.getCurrentProcessName());
        // Rx Init
        try {
            // Any Throwable from Rx.doInit is swallowed so that onCreate continues.
            Rx.doInit(getApplicationContext());
        } catch (Throwable e) {}

        try {
            // Class.forName loads and initialises AsyncTask here, on the thread running onCreate;
            // any failure is ignored.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable e) {}

        installBlockCanaryIfFound();
        String processName = Libs.getCurrentProcessName();
        // The default process is named after the package, so any other process of this app skips
        // initMainProcess.
        if (TextUtils.equals(getPackageName(), processName)) {
            initMainProcess();
        }

        boolean isMainProcess = TextUtils.equals(getPackageName(), processName);

        // Secondary processes still reach the proxy, but with shouldInit and isMainProcess both
        // false.
        onApplicationCreate(Libs.getCurrentProcessName(), isMainProcess, isMainProcess);
    }

    private void initMainProcess() {
        Context context = getApplicationContext();
        GuruLibLoader.loadGuruLib(new GuruConfigBuilder(context).create());
        // The upgrade builder gets UpdateService as its service class, the guru cache directory
        // and download tag from AppConfig, and a drawable id taken from the imported Google Play
        // services R.
        GuruLibLoader.getInstance().initGuruLibOperator(
                new GuruLibOperator(
                    context,
                    new ReceiverCloudUpdateFile(context),
                    new GuruUpgradeBuilder(
                            context,
                        UpdateService.class,
                            AppConfig.GURU_CACHE_DIR,
                            AppConfig.GURU_DOWNLOAD_TAG_UPDATE_INFO,
                        R.drawable.common_google_signin_btn_icon_dark
                    )
                )
        );
        // The callback is kept in a field, built with this class's DEBUG flag and registered with
        // GuruMain.
        guruCallBack = new GuruCallBack(context, DEBUG);
        GuruMain.registerCallback(guruCallBack);
        StaticsLogger.log(12001);
    }

    private void initCrashHandler(String processName) {
        BelveRaIntegration.Config config = new BelveRaIntegration.Config();
        // The label comes from the guru module's R, not from the Google Play services R imported
        // above.
        config.appLabel = getString(com.renvavan.guru.R.string.app_name);
        config.host = CrashCollectorProp.getInstance(globalContext).getCrashServerHost();
        // Build number and version are fixed strings that do not depend on BuildConfig.
        config.appBuildNum = "1701201001";
        config.appCodeName = AppConfig.CRASH_SRC_TYPE;
        config.appVersion = "1.0.0";
        // Both suppliers ignore their context argument and read globalContext; the first returns
        // the client id with null as the second argument, the second returns the channel id.
        BelveRaIntegration.install(this, config, new BelveRaIntegration.Supplier() {
            @Override
            public String get(Context context) {
                return ApkRegisterUtils.getClientId(globalContext, null);
            }
        }, new BelveRaIntegration.Supplier() {
            @Override
            public String get(Context context) {
                return ApkRegisterUtils.getChannelId(globalContext);
            }
        });
    }

    private void installBlockCanaryIfFound() {
    }


    private void onApplicationCreate(String currentProcessName, boolean shouldInit, boolean isMainProcess) {
        // Every setting is applied to the proxy before start, which is the last call in the chain;
        // setClientId passes an empty string as the second argument, where initCrashHandler passes
        // null.
        ApplicationProxy.getInstance(this)
                .onApplicationCreate(currentProcessName, shouldInit, isMainProcess)
                .setEnableTethys(true)
                .setChannelId(ApkRegisterUtils.getChannelId(ExternalInterface.getApplicationContext()))
                .setTethysKeepAliveEnable(true)
                .setEnableNotifyAds(true)
                .setNotifyAdsCallback(new FbAdNotifyHelper.AdCallback() {
                    // Each ad callback logs its own code through CrossProcessProviderHelper,
                    // taking the context from ExternalInterface rather than from this Application.
                    @Override
                    public void onTryLoad() {
                        CrossProcessProviderHelper.log(ExternalInterface.getApplicationContext(), 18001);
                    }

                    @Override
                    public void onAdLoaded(NativeAd nativeAd) {
                        CrossProcessProviderHelper.log(ExternalInterface.getApplicationContext(), 18002);
                    }

                    @Override
                    public void onError(NativeErrorCode error) {
                        CrossProcessProviderHelper.log(ExternalInterface.getApplicationContext(), 18003);
                    }

                    @Override
                    public void onLoggingImpression(NativeAd nativeAd) {
                        CrossProcessProviderHelper.log(ExternalInterface.getApplicationContext(), 18004);
                    }

                    @Override
                    public void onAdClicked(NativeAd nativeAd) {
                        CrossProcessProviderHelper.log(ExternalInterface.getApplicationContext(), 18005);
                        if (nativeAd != null) {
                            // A click on a recognised network type logs a second, type-specific
                            // code; other types and a null ad log only the click code.
                            switch (nativeAd.getCustomEventType()) {
                                case FACEBOOK_NATIVE:
                                    CrossProcessProviderHelper.log(ExternalInterface.getApplicationContext(), 18007);
                                    break;
                                case ADMOB_NATIVE:
                                    CrossProcessProviderHelper.log(ExternalInterface.getApplicationContext(), 18008);
                                    break;
                                case APP_LOVIN_NATIVE:
                                    CrossProcessProviderHelper.log(ExternalInterface.getApplicationContext(), 18009);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onNotify() {
                        CrossProcessProviderHelper.log(ExternalInterface.getApplicationContext(), 18006);
                    }
                })
                .setEnableAppExit(true)
                .setExitLogger(new ILogger() {
                    // The exit logger reports its base code, and logEvent forwards each event id
                    // unchanged to StaticsLogger.
                    @Override
                    public int getStatisticBaseCode() {
                        return 18010;
                    }

                    @Override
                    public void logEvent(Context context, int logId) {
                        StaticsLogger.log(logId);
                    }
                })
                .setClientId(ApkRegisterUtils.getClientId(ExternalInterface.getApplicationContext(), ""))
                .start();

        // Runs after the proxy is started, in every process.
        StarkFbHelper.getInstance(this).init();
    }
}
