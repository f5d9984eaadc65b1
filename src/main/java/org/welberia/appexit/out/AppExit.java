package org.welberia.appexit.out;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.galvalor.stark.interstitial.comb.InterstitialAdOptions;
import org.galvalor.stark.interstitial.comb.InterstitialAdParameters;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;
import org.galvalor.stark.interstitial.comb.cache.InterstitialAdCache;
import org.obvabex.common.utils.PackageUtil;
import org.welberia.appexit.monitor.AppExitActivity;
import org.welberia.appexit.monitor.AppExitAdProp;
import org.welberia.guide.UsageAccessGuide;
import org.welberia.utils.AEConstants;

/**
 * The app-exit ad: while interstitial_pr.prop turns it on, it watches which app is in front (usage
 * access needed) and, when the user leaves another app, shows a full-screen ad with that app's
 * name, at most once per show interval (a home app is no app left). The ad is loaded ahead
 * through InterstitialLoader.
 */
public class AppExit {
    /** The ad unit of the exit ad. */
    public static final int UNIT_ID = 7;
    public static final int EVENT_SHOW = 1;
    public static final int EVENT_CLICK = 2;
    public static final int EVENT_SKIP = 3;
    private static final long POLL_INTERVAL = 1000;

    private static ILogger sLogger;
    private static AppExit sInstance;
    static int sGuideLogo;
    static String sGuideTitle;
    static String sGuideDescription;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mForeground;
    private long mLastShown;
    private InterstitialLoader mLoader;
    private final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            poll();
        }
    };

    private AppExit(Context context) {
        mContext = context.getApplicationContext();
    }

    /** Starts watching when the exit ad is on; calling it again changes nothing. */
    public static synchronized void checkAppExit(Context context) {
        if (sInstance == null && AppExitAdProp.getInstance(context).isEnable()) {
            sInstance = new AppExit(context);
            sInstance.preload();
            sInstance.mHandler.post(sInstance.mPoll);
        }
    }

    public static void setStatisticLogger(ILogger logger) {
        sLogger = logger;
    }

    public static ILogger getLogger() {
        return sLogger;
    }

    public static void setUsageAccessGuideResource(int logoResId, String title, String description) {
        sGuideLogo = logoResId;
        sGuideTitle = title;
        sGuideDescription = description;
    }

    public static int getUsageAccessGuideLogo() {
        return sGuideLogo;
    }

    public static String getUsageAccessGuideTitle() {
        return sGuideTitle;
    }

    public static String getUsageAccessGuideDescription() {
        return sGuideDescription;
    }

    /** Logs base code + event through the logger set, if any. */
    public static void logEvent(Context context, int event) {
        ILogger logger = sLogger;
        if (logger != null) {
            logger.logEvent(context, logger.getStatisticBaseCode() + event);
        }
    }

    private void preload() {
        AppExitAdProp prop = AppExitAdProp.getInstance(mContext);
        if (InterstitialAdCache.getInstance().getAd(UNIT_ID) != null || (mLoader != null && mLoader.isLoading())) {
            return;
        }
        InterstitialAdParameters parameters = new InterstitialAdParameters.Builder()
                .setAdStrategy(prop.getAdStrategy(), prop.getAdTimeoutMillis())
                .setInterstitialAdOptions(new InterstitialAdOptions.Builder()
                        .setNativeAdClickStrategy(prop.getClickStrategy(), prop.getClickSources()).build())
                .build();
        mLoader = new InterstitialLoader(mContext, parameters, UNIT_ID);
        final ILogger logger = sLogger;
        if (logger != null) {
            mLoader.setStatisticLogger(new org.galvalor.stark.interstitial.comb.statistics.ILogger() {
                @Override
                public int getStatisticBaseCode() {
                    return logger.getStatisticBaseCode();
                }

                @Override
                public void logEvent(int eventId) {
                    logger.logEvent(mContext, eventId);
                }
            });
        }
        mLoader.startLoad(null);
    }

    private void poll() {
        String top = UsageAccessGuide.isUsageAccessGranted(mContext) ? PackageUtil.getTopAppPackageName(mContext) : null;
        if (top != null && !top.equals(mForeground)) {
            String left = mForeground;
            mForeground = top;
            if (left != null && !left.equals(mContext.getPackageName()) && !isHome(left)) {
                onAppLeft(left);
            }
        }
        mHandler.postDelayed(mPoll, POLL_INTERVAL);
    }

    /** A home app is where the user goes, not an app that was left. */
    private boolean isHome(String packageName) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(packageName);
        return !mContext.getPackageManager().queryIntentActivities(home, 0).isEmpty();
    }

    private void onAppLeft(String packageName) {
        long now = System.currentTimeMillis();
        if (now - mLastShown < AppExitAdProp.getInstance(mContext).getShowIntervalMillis()
                || InterstitialAdCache.getInstance().getAd(UNIT_ID) == null) {
            preload();
            return;
        }
        mLastShown = now;
        Intent intent = new Intent(mContext, AppExitActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(AEConstants.PACKAGE_NAME, packageName);
        mContext.startActivity(intent);
    }

    /** Called when the exit screen has used its ad: the next one is loaded. */
    public static void onAdUsed() {
        AppExit exit = sInstance;
        if (exit != null && !TextUtils.isEmpty(AppExitAdProp.getInstance(exit.mContext).getAdStrategy())) {
            exit.preload();
        }
    }
}
