/*
 * Loads a single native ad by trying the configured networks one after another in list order,
 * stopping at the first one whose ad the duplicate filter accepts. loadAd first serves a queued ad
 * from NativeAdsCache; otherwise it starts the chain, and each network's callback either delivers
 * the ad or calls checkShouldLoadNext to try the next index. mIsLoading guards against overlapping
 * chains and is cleared by release on success, on final failure or on destroy. After destroy, late
 * results are not delivered but parked in the cache for the next request.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.common.Preconditions;
import org.galvalor.stark.filter.DuplicateAdFilter;
import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.cache.NativeAdsCache;
import org.galvalor.stark.track.NativeAdSourceTracker;

class SerialSingleNativeAdLoader extends BaseSingleNativeAdLoader {

    private static final String TAG = "SerialSingleNativeAdLoader";
    private static final boolean DEBUG = false;
    private boolean mIsLoading;

    private WeakReference<Context> mContext;
    private AdLoaderParameters mParameters;
    private int mUnitId;
    /**
     * Index of the next network to try; it is post-incremented on each attempt, so after a failure
     * it already points at the following network.
     */
    private int mLoopIndex;
    /**
     * Set by destroy and reset to false by loadAd, so a destroyed loader can start a new chain.
     */
    private boolean isDestroy;
    private List<NativeNetwork> mNetworks;

    public SerialSingleNativeAdLoader(Context context, AdLoaderParameters parameters) {
        super();
        Preconditions.checkNotNull(context, "Context may not be null.");
        mContext = new WeakReference<>(context);
        mParameters = parameters;
        mUnitId = parameters.getUnitId();
        mNetworks = parameters.getNativeNetworks();
    }

    @Override
    public void loadAd() {
        // A cached ad is delivered even while a network chain is running, since this branch does
        // not look at mIsLoading.
        NativeAd nativeAd = NativeAdsCache.getInstance().dequeueNativeAd(mUnitId);
        if (nativeAd != null) {
            if (mNativeAdListener != null) {
                mNativeAdListener.onNativeLoad(nativeAd);
            }
            NativeAdSourceTracker.getInstance().onLoadedFromCache(mUnitId, nativeAd.getCustomEventType());
        } else {
            // A second call during a running chain is ignored; the pending chain's result still
            // goes to the listener.
            if (mIsLoading) return;

            reset();
            if (mNetworks.size() > 0) {
                mIsLoading = true;
                loadNativeAd();
            } else {
                if (mNativeAdListener != null) {
                    mNativeAdListener.onNativeFail(NativeErrorCode.NETWORK_INVALID_PARAMETER);
                }
                // An empty network list fails at once with NETWORK_INVALID_PARAMETER and never
                // sets mIsLoading.
                NativeAdSourceTracker.getInstance().onNativeFail(mUnitId, CustomEventType.UNKNOWN, NativeErrorCode.NETWORK_INVALID_PARAMETER);
            }
        }
    }

    @Override
    public boolean isLoading() {
        return mIsLoading;
    }

    private void reset() {
        mLoopIndex = 0;
        isDestroy = false;
    }

    private void release() {
        mIsLoading = false;
    }

    private void loadNativeAd() {
        final Context context = getContextOrDestroy();
        // A null context here also runs destroy through getContextOrDestroy, so later callbacks
        // take the destroyed path.
        if (context == null) {
            if (mNativeAdListener != null) {
                mNativeAdListener.onNativeFail(NativeErrorCode.NULL_CONTEXT);
            }
            release();
            return;
        }

        final NativeNetwork network = mNetworks.get(mLoopIndex++);
        Map<String, Object> extras = network.getExtras();
        // These request settings are written into the network's own extras map before dispatch, so
        // the custom event reads them from there.
        extras.put("ad_num", 1);
        extras.put("ad_unit_id", mParameters.getUnitId());
        extras.put("ad_prepare_image", mParameters.getNativeAdOptions().shouldPrepareBanner());
        extras.put("ad_prepare_icon", mParameters.getNativeAdOptions().shouldPrepareIcon());
        extras.put("union_recommend_category_id", mParameters.getNativeAdOptions().getCategoryId());
        extras.put("union_recommend_force_match_category", mParameters.getNativeAdOptions().isForceMatchCategory());

        NativeAdSourceTracker.getInstance().onStartLoadNative(mUnitId, network.getCustomEventType());
        // Captured now because the weak reference may be cleared before the callback runs.
        final Context appContext = context.getApplicationContext();
        CustomEventNativeDispatcher.loadNativeAd(context, network, new CustomEventNative.CustomEventNativeListener() {
            @Override
            public void onNativeAdLoaded(List<? extends BaseNativeAd> nativeAds) {
                // After destroy the loader's context is gone, so the cached ad gets the app's.
                final Context context = isDestroy ? appContext : getContextOrDestroy();
                if (context == null) {
                    release();
                    if (mNativeAdListener != null) {
                        mNativeAdListener.onNativeFail(NativeErrorCode.NULL_CONTEXT);
                    }
                    return;
                }
                if (!isDestroy) {
                    NativeErrorCode errorCode = null;
                    if (nativeAds != null && nativeAds.size() > 0) {
                        // Only the first ad of the batch is used; any others are dropped.
                        BaseNativeAd baseNativeAd = nativeAds.get(0);
                        NativeAd nativeAd = new NativeAd(context, mUnitId, baseNativeAd);

                        NativeAdSourceTracker.getInstance().onStartLoadNative(mUnitId, nativeAd.getCustomEventType());
                        // A non-null return means the filter accepted the ad; null becomes a
                        // DUPLICATE_AD error and the chain moves on.
                        if (DuplicateAdFilter.getInstance().checkReturnAd(nativeAd, network) != null) {
                            release();
                            if (mNativeAdListener != null) {
                                mNativeAdListener.onNativeLoad(nativeAd);
                            }
                            return;
                        } else {
                            errorCode = NativeErrorCode.DUPLICATE_AD;
                        }
                    } else {
                        errorCode = NativeErrorCode.NETWORK_RETURN_NULL_RESULT;
                    }
                    // Reached for an empty result or a rejected duplicate; the error passed on is
                    // reported only if this was the last network.
                    checkShouldLoadNext(errorCode);
                } else {
                    // Loader already destroyed: keep the result in the cache for a later request.
                    if (nativeAds != null && nativeAds.size() > 0) {
                        BaseNativeAd baseNativeAd = nativeAds.get(0);
                        NativeAdsCache.getInstance().enqueueNativeAd(mUnitId, new NativeAd(context, mUnitId, baseNativeAd));
                    }
                }
            }

            @Override
            public void onNativeAdFailed(NativeErrorCode errorCode) {
                // Every network failure is tracked, even after destroy, but only a live loader
                // advances the chain.
                NativeAdSourceTracker.getInstance().onNativeFail(mUnitId, network.getCustomEventType(), errorCode);
                if (!isDestroy) {
                    checkShouldLoadNext(errorCode);
                }
            }
        });
    }

    private void checkShouldLoadNext(NativeErrorCode errorCode) {
        // With three networks, after the first attempt mLoopIndex is 1 and 3 > 1 tries index 1;
        // after the third attempt it is 3, so 3 > 3 fails and the last network's error code goes
        // to the listener.
        if (mNetworks.size() > mLoopIndex) {
            loadNativeAd();
        } else {
            if (mNativeAdListener != null) {
                mNativeAdListener.onNativeFail(errorCode);
            }
            release();
        }
    }

    @Override
    public void setNativeAdListener(NativeAdListener listener) {
        mNativeAdListener = listener;
    }

    private Context getContextOrDestroy() {
        final Context context = mContext.get();
        if (context == null) {
            destroy();
        }
        return context;
    }

    @Override
    public void destroy() {
        mContext.clear();
        release();
        isDestroy = true;
    }
}
