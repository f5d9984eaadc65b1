/*
 * A singleton that loads one native ad for unit 8 and shows it as a notification. loadAds returns
 * early when a load is running, when the last load started less than the configured interval ago,
 * or when the file lock can't be taken. Otherwise it builds a NativeAdLoader from NotifyAdsProp's
 * strategy and timeout and starts it. On success it frees the lock, destroys the previous ad,
 * posts the new ad's notification and schedules mAutoClear. On failure it frees the lock and
 * reports the error. logImpression and logClick forward to the callback of the latest load.
 */
package org.lormetor.notify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeAdOptions;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.Listener.NativeAdListener;

/**
 * The screen-on notification ad: loads a native ad by notify_ads.prop's strategy, at most once per
 * interval and only in the one app of the family that holds the lock, posts it as a notification
 * that opens the dialog activity, and clears it after a while.
 */
public class FbAdNotifyHelper {
    /** The ad unit of the notification ad. */
    public static final int UNIT_ID = 8;

    /**
     * Callbacks for one loadAds call: onTryLoad when a load actually starts, then either
     * onAdLoaded followed by onNotify, or onError.
     */
    public interface AdCallback {
        void onTryLoad();

        void onAdLoaded(NativeAd nativeAd);

        void onError(NativeErrorCode errorCode);

        void onLoggingImpression(NativeAd nativeAd);

        void onAdClicked(NativeAd nativeAd);

        void onNotify();
    }

    private static FbAdNotifyHelper sInstance;

    private final Context mContext;
    /**
     * A main-looper handler, so the auto clear runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final NotifyAdsLocker mLocker = new NotifyAdsLocker();
    /**
     * Removes the notification, then destroys the ad, so getNativeAds returns null afterwards.
     */
    private final Runnable mAutoClear = new Runnable() {
        @Override
        public void run() {
            NotifyHelper.clear(mContext, NotifyHelper.ID_FB_AD);
            destroy();
        }
    };
    private AdCallback mCallback;
    private NativeAdLoader mLoader;
    private NativeAd mNativeAd;
    /**
     * The wall-clock start of the last load that got past the checks, and 0 before the first one.
     */
    private long mLastLoad;

    private FbAdNotifyHelper(Context context) {
        // Keeps only the application context, so the singleton doesn't hold on to an activity.
        mContext = context.getApplicationContext();
    }

    /**
     * The context of the first call is the one kept, and contexts passed later are ignored.
     */
    public static synchronized FbAdNotifyHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FbAdNotifyHelper(context);
        }
        return sInstance;
    }

    public void loadAds(final AdCallback callback, final Class<?> dialogActivity) {
        NotifyAdsProp prop = NotifyAdsProp.getInstance(mContext);
        long now = System.currentTimeMillis();
        // If the clock has been set back before the last load, now >= mLastLoad is false and the
        // interval doesn't block loading. Example with a 3600 s interval and a last load at T: a
        // call at T+10 min returns, and a call at T+61 min goes on. tryFileLock is evaluated only
        // when the earlier checks pass, so skipped calls never take the lock.
        if ((mLoader != null && mLoader.isLoading()) || (now >= mLastLoad && now - mLastLoad < prop.getIntervalMillis())
                || !mLocker.tryFileLock()) {
            return;
        }
        // Stamped before the outcome is known, so a failed load also waits out the full interval.
        mLastLoad = now;
        mCallback = callback;
        callback.onTryLoad();
        mLoader = new NativeAdLoader.Builder(mContext, UNIT_ID)
                .forNativeAdSourcesByStrategy(prop.getAdStrategy(), prop.getAdTimeoutMillis())
                .withNativeAdOptions(new NativeAdOptions.Builder().setPrepareBanner(true).setPrepareIcon(true).build())
                .build();
        mLoader.setNativeAdListener(new NativeAdListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                // The lock is freed first. destroy then cancels any pending auto clear and
                // destroys the previous ad before the new one takes its place.
                mLocker.freeFileLock();
                destroy();
                mNativeAd = nativeAd;
                callback.onAdLoaded(nativeAd);
                NotifyHelper.notify(mContext, NotifyHelper.ID_FB_AD, nativeAd.getStaticNativeAd(), dialogActivity);
                callback.onNotify();
                // The clear delay comes from a fresh NotifyAdsProp lookup, so a reload made while
                // the ad was loading is used.
                mHandler.postDelayed(mAutoClear, NotifyAdsProp.getInstance(mContext).getAutoClearMillis());
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                mLocker.freeFileLock();
                // With the loader cleared, the next loadAds skips the isLoading check.
                mLoader = null;
                callback.onError(errorCode);
            }
        });
        mLoader.loadAd();
    }

    /** The ad the notification shows, or null once it is gone. */
    public NativeAd getNativeAds() {
        return mNativeAd;
    }

    /**
     * Only cancels the timer. The notification and the ad stay until destroy or the next
     * successful load.
     */
    public void cancelAutoclear() {
        mHandler.removeCallbacks(mAutoClear);
    }

    public void logImpression(NativeAd nativeAd) {
        if (mCallback != null) {
            mCallback.onLoggingImpression(nativeAd);
        }
    }

    public void logClick(NativeAd nativeAd) {
        if (mCallback != null) {
            mCallback.onAdClicked(nativeAd);
        }
    }

    /**
     * Doesn't remove the notification itself, which is why mAutoClear clears it before calling
     * this.
     */
    public void destroy() {
        cancelAutoclear();
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }
}
