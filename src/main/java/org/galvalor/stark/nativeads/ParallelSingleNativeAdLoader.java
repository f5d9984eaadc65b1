/*
 * Loads one native ad for a unit by requesting all configured networks at once, then hands either
 * a cached ad or a fresh one to mNativeAdListener. loadAd first tries the shared NativeAdsCache.
 * If that fails, it starts one request for each network whose weight has no cached ad and arms a
 * best-waiting timeout on LoaderHandler. Each network callback decrements mNativeNetworkCounter.
 * Based on isReturnedNativeAd, isOverBestWaiting, the ad's weight and the failed-weight list, the
 * callback returns the ad, caches it or falls back to forceReturnNativeAd. After a result is
 * delivered the listener is cleared, and later arrivals only feed the cache.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.galvalor.stark.filter.DuplicateAdFilter;
import org.galvalor.stark.nativeads.cache.NativeAdsCache;
import org.galvalor.stark.track.NativeAdSourceTracker;

/**
 * The flags here only ever change from false to true and nothing resets them, so an instance
 * serves a single loadAd.
 */
class ParallelSingleNativeAdLoader extends BaseSingleNativeAdLoader {
    private final static String TAG = "ParallelSingleNativeAdLoader";
    private final static boolean DEBUG = false;

    private int mUnitId;
    private Context mContext;
    /**
     * Set as soon as a result is handed out, whether an ad or a failure from forceReturnNativeAd.
     * From then on every fresh ad goes to the cache.
     */
    private boolean isReturnedNativeAd;
    /**
     * Becomes true when the timeout fires or a cache return is tried. After that, the first ad the
     * duplicate filter accepts is returned whatever its weight.
     */
    private boolean isOverBestWaiting;
    /**
     * Delay in milliseconds before MSG_BEST_WAITING_TIMEOUT is delivered.
     */
    private long mBestWaitingTime;

    private LoaderHandler mLoaderHandler;
    private AdLoaderParameters mParameters;
    /**
     * Created in loadAd with one count for each network being requested. A callback that brings it
     * to zero or below knows it is the last outstanding response.
     */
    private AtomicInteger mNativeNetworkCounter;
    /**
     * Weight of the first configured network. An ad of this weight may be returned before the
     * timeout without the failed-list check. For example, networks weighted 3, 2, 1 give 3.
     */
    private float mTopWeight = 1f;
    /**
     * Weights of networks that failed or whose ad was filtered out, kept in descending order by
     * addToFailedList.
     */
    private List<Float> loadFailedList = new ArrayList<Float>();

    /**
     * Built with the no-argument Handler constructor, so messages run on the Looper of the thread
     * that constructs the loader, and that thread must have one.
     */
    class LoaderHandler extends Handler {
        private static final int MSG_BEST_WAITING_TIMEOUT = 1;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_BEST_WAITING_TIMEOUT:
                    // Best waiting time has passed. Whatever the cache holds is returned, and the
                    // loader is marked as past waiting even if the cache is empty.
                    checkReturnNativeAdFromCache();
                    break;

            }
        }
    }

    public ParallelSingleNativeAdLoader(Context context, AdLoaderParameters parameters) {
        this.mContext = context;
        this.mParameters = parameters;
        mLoaderHandler = new LoaderHandler();
        mUnitId = parameters.getUnitId();
        mBestWaitingTime = parameters.getNativeAdOptions().getBestWaitingTime();
    }

    @Override
    public void loadAd() {
        int size = mParameters.getNativeNetworks().size();
        if (size > 0) {
            mTopWeight = mParameters.getNativeNetworks().get(0).getWeight();
            ArrayList<NativeAd> cachedNatives = NativeAdsCache.getInstance().getCachedNativeAds(mUnitId);
            if (cachedNatives != null && !cachedNatives.isEmpty()) {
                NativeAd nativeAd = cachedNatives.get(0);
                // A cached ad of the top weight cannot be beaten, so it is returned without any
                // network request. Only the head of the cache is inspected.
                if (nativeAd != null && nativeAd.getStaticNativeAd().getWeight() == mTopWeight) {
                    checkReturnNativeAdFromCache();
                    NativeAdSourceTracker.getInstance().onLoadedFromCache(mUnitId,
                            nativeAd.getCustomEventType());
                    return;
                }
            }
            List<NativeNetwork> nativeNetworkList = getShouldLoadNativeBundle();
            int listSize = nativeNetworkList.size();
            // If every network already has a matching cached ad, no request starts and the
            // cache head is returned at once.
            if (listSize > 0) {
                mNativeNetworkCounter = new AtomicInteger(listSize);
                for (int i = 0; i < listSize; i++) {
                    NativeNetwork network = nativeNetworkList.get(i);
                    if (network != null) {
                        loadNativeAd(network);
                    }
                }
                // Arms the best-waiting timeout. Every path that delivers a result removes it
                // again.
                if (!isOverBestWaiting || !isReturnedNativeAd) {
                    mLoaderHandler.sendEmptyMessageDelayed(LoaderHandler.MSG_BEST_WAITING_TIMEOUT, mBestWaitingTime);
                }
            } else {
                forceReturnNativeAd();
            }
        } else {
            // With no networks configured nothing can load, so any pending message is dropped and
            // the listener gets UNSPECIFIED.
            mLoaderHandler.removeCallbacksAndMessages(null);
            if (mNativeAdListener != null) {
                mNativeAdListener.onNativeFail(NativeErrorCode.UNSPECIFIED);
                mNativeAdListener = null;
            }
        }
    }

    @Override
    public boolean isLoading() {
        // True until a result is handed out, including before loadAd has ever been called.
        return !isReturnedNativeAd;
    }

    private List<NativeNetwork> getShouldLoadNativeBundle() {
        // Only networks whose weight has no matching ad in the cache need to be loaded
        List<NativeNetwork> shouldLoadNativeNetworkList = new ArrayList<>();

        List<NativeNetwork> nativeNetworkList = mParameters.getNativeNetworks();
        if (nativeNetworkList != null && !nativeNetworkList.isEmpty()) {
            int size = nativeNetworkList.size();

            // Fetched once before the loop. A single cached ad of a given weight excludes every
            // network that shares that weight.
            ArrayList<NativeAd> cachedNativeAds = NativeAdsCache.getInstance().getCachedNativeAds(mUnitId);
            for (int i = 0; i < size; i++) {
                NativeNetwork nativeNetworkBundle = mParameters.getNativeNetworks().get(i);
                if (nativeNetworkBundle != null) {
                    float weight = nativeNetworkBundle.getWeight();
                    boolean isMatchedNativeAdInCache = isContainMatchedNative(cachedNativeAds, weight);
                    if (!isMatchedNativeAdInCache) {
                        shouldLoadNativeNetworkList.add(nativeNetworkBundle);
                    }
                }
            }
        }
        return shouldLoadNativeNetworkList;
    }

    /**
     * Linear search for any non-null ad whose static ad weight equals the given weight by exact
     * float comparison. A null or empty list yields false.
     */
    private boolean isContainMatchedNative(ArrayList<NativeAd> nativeAdRequestingList, float weight) {
        if (nativeAdRequestingList == null || nativeAdRequestingList.isEmpty()) {
            return false;
        }
        int size = nativeAdRequestingList.size();
        for (int i = 0; i < size; i++) {
            NativeAd nativeAd = nativeAdRequestingList.get(i);
            if (nativeAd != null && nativeAd.getStaticNativeAd().getWeight() == weight) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void destroy() {
        // Cancels the pending timeout and drops the listener; requests still in flight will still call back.
        mLoaderHandler.removeCallbacksAndMessages(null);
        mNativeAdListener = null;
    }

    private void checkReturnNativeAdFromCache() {
        // Marked even when nothing is dequeued, so later arrivals are judged by the post-timeout
        // rules.
        isOverBestWaiting = true;
        if (!isReturnedNativeAd) {
            // Dequeuing removes the ad from the shared cache. If the cache is empty, the loader
            // keeps waiting for network callbacks.
            NativeAd nativeAd = NativeAdsCache.getInstance().dequeueNativeAd(mUnitId);
            if (nativeAd != null) {
                isReturnedNativeAd = true;
                mLoaderHandler.removeCallbacksAndMessages(null);
                if (mNativeAdListener != null) {
                    mNativeAdListener.onNativeLoad(nativeAd);
                    mNativeAdListener = null;
                }
            }
        }
    }

    /**
     * Last resort when no request is outstanding or nothing needed loading. It hands out the cache
     * head if there is one, otherwise NETWORK_TIMEOUT. It marks the loader as returned even when
     * the listener is already gone.
     */
    private void forceReturnNativeAd() {
        if (!isReturnedNativeAd) {
            NativeAd nativeAd = NativeAdsCache.getInstance().dequeueNativeAd(mUnitId);
            isReturnedNativeAd = true;
            mLoaderHandler.removeCallbacksAndMessages(null);
            if (mNativeAdListener != null) {
                if (nativeAd != null) {
                    mNativeAdListener.onNativeLoad(nativeAd);
                } else {
                    mNativeAdListener.onNativeFail(NativeErrorCode.NETWORK_TIMEOUT);
                }
                mNativeAdListener = null;
            }
        }
    }

    public void loadNativeAd(final NativeNetwork nativeNetwork) {
        // Settings from the loader parameters are written into the network's extras before
        // dispatch, alongside the keys the Builder stored there.
        Map<String, Object> extras = nativeNetwork.getExtras();

        extras.put("ad_num", 1);
        extras.put("ad_unit_id", mParameters.getUnitId());
        extras.put("ad_prepare_image", mParameters.getNativeAdOptions().shouldPrepareBanner());
        extras.put("ad_prepare_icon", mParameters.getNativeAdOptions().shouldPrepareIcon());
        extras.put("union_recommend_category_id", mParameters.getNativeAdOptions().getCategoryId());
        extras.put("union_recommend_force_match_category", mParameters.getNativeAdOptions().isForceMatchCategory());
        NativeAdSourceTracker.getInstance().onStartLoadNative(mParameters.getUnitId(),
                nativeNetwork.getCustomEventType());

        CustomEventNativeDispatcher.loadNativeAd(
                mContext, nativeNetwork, new CustomEventNative.CustomEventNativeListener() {
                    @Override
                    public void onNativeAdLoaded(List<? extends BaseNativeAd> nativeAdList) {
                        // Decremented before any check, so count <= 0 identifies the last
                        // outstanding response whether it succeeded or failed.
                        int count = mNativeNetworkCounter.decrementAndGet();

                        if (nativeAdList != null && !nativeAdList.isEmpty()) {
                            // Only the first ad of the returned list is wrapped; any others are
                            // dropped.
                            NativeAd nativeAd = new NativeAd(mContext, mUnitId, nativeAdList.get(0));
                            NativeAdSourceTracker.getInstance().onNativeLoaded(mParameters.getUnitId(),
                                    nativeNetwork.getCustomEventType());
                            if (isReturnedNativeAd) {
                                // A result was already delivered, so this ad is kept for a later
                                // load of the same unit.
                                NativeAdsCache.getInstance().enqueueNativeAd(mUnitId, nativeAd);
                            } else {
                                if (isOverBestWaiting) {
                                    // check priority and onNativeLoaded
                                    NativeAd returnNative = DuplicateAdFilter.getInstance().checkReturnAd(nativeAd, nativeNetwork);

                                    if (returnNative != null) {
                                        isReturnedNativeAd = true;
                                        mLoaderHandler.removeCallbacksAndMessages(null);
                                        if (mNativeAdListener != null) {
                                            mNativeAdListener.onNativeLoad(nativeAd);
                                            mNativeAdListener = null;
                                        } else {
                                            // There is no listener, because of destroy or an
                                            // earlier delivery, so the accepted ad is cached
                                            // instead of lost.
                                            NativeAdsCache.getInstance().enqueueNativeAd(mUnitId, nativeAd);
                                        }
                                    } else if (count <= 0) {
                                        forceReturnNativeAd();
                                    }
                                } else {
                                    // Before the best waiting time, a lower weight ad is cached unless all higher weights failed.
                                    if (nativeAd.getStaticNativeAd().getWeight() != mTopWeight && !isAllHigherWightFailed(nativeNetwork)) {
                                        NativeAdsCache.getInstance().enqueueNativeAd(mUnitId, nativeAd);
                                    } else {
                                        //return nativeAd directly
                                        NativeAd returnNative = DuplicateAdFilter.getInstance().checkReturnAd(nativeAd, nativeNetwork);

                                        if (returnNative != null) {
                                            isReturnedNativeAd = true;
                                            mLoaderHandler.removeCallbacksAndMessages(null);
                                            if (mNativeAdListener != null) {
                                                mNativeAdListener.onNativeLoad(nativeAd);
                                                mNativeAdListener = null;
                                            } else {
                                                NativeAdsCache.getInstance().enqueueNativeAd(mUnitId, nativeAd);
                                            }
                                        } else if (count > 0) {
                                            // A filtered ad counts as a failure of its weight,
                                            // which can let a lower-weight network return directly
                                            // later.
                                            addToFailedList(nativeNetwork.getWeight());
                                        } else {
                                            forceReturnNativeAd();
                                        }
                                    }
                                }
                            }
                        } else if (count <= 0 && !isReturnedNativeAd) {
                            // An empty result from the last outstanding request also ends the
                            // load.
                            forceReturnNativeAd();
                        }
                    }

                    @Override
                    public void onNativeAdFailed(NativeErrorCode errorCode) {
                        // Same last-response rule as on success. The weight is recorded as failed
                        // only while no result has been given.
                        int count = mNativeNetworkCounter.decrementAndGet();
                        if (nativeNetwork != null && mParameters != null) {
                            NativeAdSourceTracker.getInstance().onNativeFail(mParameters.getUnitId(),
                                    nativeNetwork.getCustomEventType(), errorCode);
                        }
                        if (count <= 0 && !isReturnedNativeAd) {
                            forceReturnNativeAd();
                        }
                        if (!isReturnedNativeAd) {
                            addToFailedList(nativeNetwork.getWeight());
                        }
                    }
                }
        );
    }

    /**
     * Re-sorts in descending order after each insert. Duplicates are kept, so two failures of
     * weight 2 give [2, 2].
     */
    private void addToFailedList(float weight) {
        loadFailedList.add(weight);
        Collections.sort(loadFailedList, Collections.reverseOrder());
    }

    /**
     * Compares two counts: recorded failed weights above this network's weight, and networks
     * listed before the first network sharing its weight. Example: networks weighted 3, 2, 1 with
     * failed list [3, 2]. For the weight-1 network no failed weight is <= 1, so startIndex becomes
     * 2; its index is also 2, so the result is true. With an empty failed list startIndex stays -1
     * and the result is false.
     */
    private boolean isAllHigherWightFailed(NativeNetwork nativeNetwork) {
        int startIndex = -1;
        List<NativeNetwork> list = mParameters.getNativeNetworks();
        int nativeNetworkIndex = list.indexOf(nativeNetwork);
        for (int index = 0; index < loadFailedList.size(); index++) {
            if (loadFailedList.get(index) <= nativeNetwork.getWeight()) {
                startIndex = index;
                break;
            }
        }
        if (startIndex == -1 && loadFailedList.size() > 0) {
            startIndex = loadFailedList.size();
        }
        if (list != null && list.size() > 0) {
            // Walks back to the first network of this weight. It stops before index 0 because the
            // first network holds the top weight, which callers exclude.
            while (list.get(nativeNetworkIndex - 1).getWeight() == nativeNetwork.getWeight()) {
                //For same weight AdNetwork
                nativeNetworkIndex--;
            }
            if (nativeNetworkIndex == startIndex) {
                return true;
            }
        }
        return false;
    }
}
