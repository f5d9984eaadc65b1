/*
 * Decides when to fetch a native ad for the notification cleaner and caches the result for reuse.
 * checkLoadAd first checks for a load already in progress and a minimum interval stored in
 * SharedPref. It then checks a boost cool-down, a memory-occupancy threshold and an enable flag,
 * with settings read from NotifyCleanAdProp. If all pass, it either hands the cached ad to the
 * callback or calls prepareNativeAd. prepareNativeAd records the load time, marks the load as
 * running and calls startLoad with a listener that stores the ad and reports to the saved
 * callback. getNativeAd marks the cached ad as used so the next check fetches a fresh one, and
 * destroy clears the loading flag and callback.
 */
package org.lormetor.notify.clean.ad;

import android.content.Context;
import android.util.Log;

import com.selvatia.taskmanager.util.BoostUtils;

import org.lormetor.notify.clean.utils.BoostCoolDownUtil;
import org.lormetor.notify.clean.utils.SharedPref;
import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeAdOptions;
import org.galvalor.stark.nativeads.NativeErrorCode;

public class NotifyCleanAdLoader {
    /**
     * Being volatile lets the double-checked locking in getInstance publish a fully built instance
     * to other threads.
     */
    private static volatile NotifyCleanAdLoader mInstance;
    /**
     * Only the context from the first getInstance call is kept for the life of the singleton;
     * contexts passed later are ignored.
     */
    private Context mContext;

    /**
     * Set when a request starts and cleared by either listener method or by destroy; while true,
     * checkLoadAd returns at once.
     */
    private boolean mIsLoading;
    private static boolean DEBUG = false;
    private static String TAG = "NotifyCleanAdLoader";
    private NativeAdLoader mNativeAdLoader;
    private NativeAd mNativeAd;
    /**
     * Becomes true once getNativeAd hands the ad out, which forces a new request on the next
     * qualifying check.
     */
    private boolean mIsUsedAd;
    private CleanAdCallback mCallback;

    private NotifyCleanAdLoader(Context context) {
        mContext = context;
    }

    public static NotifyCleanAdLoader getInstance(Context context) {
        if (mInstance == null) {
            synchronized (NotifyCleanAdLoader.class) {
                if (mInstance == null) {
                    mInstance = new NotifyCleanAdLoader(context);
                }
            }
        }
        return mInstance;
    }

    public interface CleanAdCallback {
        void onStartLoad();

        void onNativeLoaded(NativeAd nativeAd);

        void onNativeFailed(NativeErrorCode errorCode);
    }

    public void checkLoadAd(CleanAdCallback callback) {
        if (DEBUG) {
            Log.i(TAG, "checkLoadAd");
        }
        // 1. is loading
        // 2. over interval
        // 3. over memory occupy threshold
        // 4. enable
        if (mIsLoading || !isOverInterval()) {
            if (DEBUG) {
                Log.i(TAG, "Is loading or is not over interval.");
            }
            return;
        }

        mCallback = callback;

        float threshhold = NotifyCleanAdProp.getInstance(mContext).getNotifyThreshhold();
        boolean isEnable = NotifyCleanAdProp.getInstance(mContext).isEnable();
        if (!BoostCoolDownUtil.outOfProtection(mContext)) {
            if (DEBUG) {
                Log.i(TAG, "In protection time");
            }
            return;
        }
        long mTotalMemory = BoostUtils.getTotalMemoryKb();
        long mFreeMemory = BoostUtils.getFreeMemoryKb();
        float memOccupy = BoostUtils.getMemoryPercent(mFreeMemory, mTotalMemory);
        if (DEBUG) {
            Log.i(TAG, "memOccupy = " + memOccupy);
        }
        if (DEBUG) {
            Log.i(TAG, "isEnable = " + isEnable);
        }
        // A cached ad is reused only if it exists, was never handed out and has not expired;
        // otherwise a new request starts. When memory or the enable flag fails, the callback hears
        // nothing.
        if (memOccupy >= threshhold && isEnable) {
            if (mNativeAd == null || mIsUsedAd || mNativeAd.isExpired()) {
                prepareNativeAd();
            } else if (callback != null) {
                callback.onNativeLoaded(mNativeAd);
            }
        }
    }

    private boolean isOverInterval() {
        if (DEBUG) {
            Log.i(TAG, "isOverInterval");
        }
        long lastLoadAdTime = SharedPref.getLong(mContext, "sp_key_notify_clean_ad_time", -1);
        long interval = NotifyCleanAdProp.getInstance(mContext).getIntervalSeconds() * 1000;
        long sub = System.currentTimeMillis() - lastLoadAdTime;
        // With the default 3600 s the interval is 3,600,000 ms, so a load 30 minutes ago gives sub
        // 1,800,000 and returns false. With no stored time, the -1 default makes sub exceed any
        // interval. A non-positive difference, as when the clock moved back, also counts as
        // elapsed.
        return sub > interval || sub <= 0;
    }

    /**
     * The cached mNativeAd is kept, so a later check can still return it.
     */
    public void destroy() {
        mIsLoading = false;
        if (mNativeAdLoader != null) {
            mNativeAdLoader.destroy();
        }
        mCallback = null;
    }

    public NativeAd getNativeAd() {
        mIsUsedAd = true;
        return mNativeAd;
    }

    private void prepareNativeAd() {
        startLoad(new NativeAdListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                if (DEBUG) {
                    Log.d(TAG, "onNativeLoad");
                }
                mIsLoading = false;
                if (nativeAd != null) {
                    mNativeAd = nativeAd;
                    mIsUsedAd = false;
                    if (mCallback != null) {
                        mCallback.onNativeLoaded(mNativeAd);
                    }
                } else {
                    // A null ad is routed to the failure path so the callback gets onNativeFailed
                    // instead of a null ad.
                    onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                if (DEBUG) {
                    Log.d(TAG, "onNativeFail = " + errorCode);
                }
                mIsLoading = false;
                if (mCallback != null) {
                    mCallback.onNativeFailed(errorCode);
                }
            }
        });
        // The timestamp is written when the request starts, not when it succeeds, so a failed load
        // also waits out the full interval.
        SharedPref.setLong(mContext, "sp_key_notify_clean_ad_time", System.currentTimeMillis());
        mIsLoading = true;
    }

    public void startLoad(NativeAdListener nativeAdListener) {
        if (DEBUG) {
            Log.i(TAG, "startLoad");
        }
        long bestWaitingTime = NotifyCleanAdProp.getInstance(mContext).getStarkBestWaitingTime();
        long adSourceTimeout = NotifyCleanAdProp.getInstance(mContext).getStarkAdResourceTimeout();
        boolean isParallelRequest = NotifyCleanAdProp.getInstance(mContext).isStarkParallelRequest();

        NativeAdLoader.Builder builder = new NativeAdLoader.Builder(mContext, 5);
        String adSources = NotifyCleanAdProp.getInstance(mContext).getAdSourceNotifyClean();
        builder.forNativeAdSourcesByStrategy(adSources, adSourceTimeout);
        // The builder prepares icons and banners, while parallel requests and best waiting time
        // come from the prop file in milliseconds.
        mNativeAdLoader = builder.withNativeAdOptions(new NativeAdOptions.Builder().setPrepareIcon(true)
                .setPrepareBanner(true).setParallelRequest(isParallelRequest).setBestWaitingTime(bestWaitingTime).build()).build();
        mNativeAdLoader.setNativeAdListener(nativeAdListener);
        mNativeAdLoader.loadAd();
        // onStartLoad fires after loadAd returns, using whatever callback is currently stored;
        // startLoad is public and takes any listener.
        if (mCallback != null) {
            mCallback.onStartLoad();
        }
    }
}
