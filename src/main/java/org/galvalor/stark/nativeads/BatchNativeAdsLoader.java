/*
 * Fills a request for a number of native ads for one unit. It takes ads from the shared per-unit
 * cache first, then walks the configured networks in order, asking each one only for the remaining
 * count. Ads from each network pass the duplicate filter and build up in mNativeAds. When enough
 * are collected or the networks run out, the listener receives the ads deduplicated by main image
 * URL, or a failure. Each listener set is notified at most once and then cleared. destroy and late
 * responses after destroy put the collected ads back in the cache.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.galvalor.stark.filter.DuplicateAdFilter;
import org.galvalor.stark.nativeads.Listener.NativeAdsListener;
import org.galvalor.stark.nativeads.cache.NativeAdsCache;

/**
 * 批量获取广告，对调用发起进行排序，排重处理
 * <p>
 */
class BatchNativeAdsLoader {

    private static final String TAG = "Stark.BatchNativeAdsLoader";
    private static final boolean DEBUG = false;

    private Context mContext;
    private List<NativeNetwork> mNativeNetworks;
    /**
     * Index of the network currently being asked. It only increases, so a later loadAds call
     * starts at the network where the previous walk stopped.
     */
    private int mLoopIndex;
    private NativeAdsListener mNativeAdsListener;
    private boolean isDestroyed;
    /**
     * True while a network request chain is running; loadAds drops any call made while it is set.
     */
    private boolean bLoading;
    private int mUnitId;
    /**
     * Ads gathered for the current request from the cache and from networks; cleared once
     * delivered or when destroy returns them to the cache.
     */
    private ArrayList<NativeAd> mNativeAds = new ArrayList<>();

    private int mAdsNum;
    private boolean mIsForceMatchCategory;
    private int mCategoryId;

    public BatchNativeAdsLoader(Context context, AdLoaderParameters adLoaderParameters) {
        this.mContext = context;
        this.mNativeNetworks = adLoaderParameters.getNativeNetworks();
        this.mUnitId = adLoaderParameters.getUnitId();
        this.mCategoryId = adLoaderParameters.getNativeAdOptions().getCategoryId();
        this.mIsForceMatchCategory = adLoaderParameters.getNativeAdOptions().isForceMatchCategory();
    }


    public void setNativeAdsListener(NativeAdsListener mNativeAdsListener) {
        this.mNativeAdsListener = mNativeAdsListener;
    }

    /**
     * An empty or missing network list fails at once with NETWORK_INVALID_PARAMETER. A call made
     * while loading returns silently, and its adsNum is ignored.
     */
    public void loadAds(int adsNum) {
        if (mNativeNetworks == null || mNativeNetworks.isEmpty()) {
            if (mNativeAdsListener != null) {
                mNativeAdsListener.onNativeFail(NativeErrorCode.NETWORK_INVALID_PARAMETER);
                mNativeAdsListener = null;
            }
            return;
        }

        if (isLoading()) {
            return;
        } else {
            this.mAdsNum = adsNum;
            checkLoadAds();
        }
    }

    private void checkLoadAds() {
        boolean cached = NativeAdsCache.getInstance().isCachedNativeAd(mUnitId);
        if (cached) {
            getAdsFromCache();
        } else {
            startLoad(mAdsNum);
        }
    }

    /**
     * Takes up to mAdsNum cached ads and loads only the shortfall from networks. For example, with
     * 5 wanted and 2 cached, 5 − 2 = 3 are requested starting at mLoopIndex.
     */
    private void getAdsFromCache() {
        ArrayList<NativeAd> ads = NativeAdsCache.getInstance().dequeueCachedNativeAds(mUnitId, mAdsNum);
        if (ads != null && ads.size() > 0) {
            mNativeAds.addAll(ads);
            if (isAdsEnough()) {
                loadAdsSuccess();
            } else {
                int remainAdsNumForLoad = mAdsNum - mNativeAds.size();
                startLoad(remainAdsNumForLoad);
            }
        } else {
            startLoad(mAdsNum);
        }
    }

    /**
     * Setting isDestroyed makes pending network callbacks stop the chain. Undelivered ads go back
     * into the cache under this unit.
     */
    public void destroy() {
        this.isDestroyed = true;
        mNativeAdsListener = null;

        if (mNativeAds != null && !mNativeAds.isEmpty()) {
            NativeAdsCache.getInstance().enqueueNativeAds(mUnitId, mNativeAds);
            mNativeAds.clear();
        }
    }

    public boolean isLoading() {
        return bLoading;
    }

    /**
     * 开始从mNativeNetworks[mLoopIndex]对应的NetWork获取Ad
     */
    private void startLoad(int adsNum) {
        // loadAds has already checked that the list is non-empty. Null entries are skipped
        // forward, and if every entry from here on is null the request fails with UNSPECIFIED
        // without setting bLoading.
        NativeNetwork nativeNetwork = mNativeNetworks.get(mLoopIndex);
        if (nativeNetwork != null) {
            bLoading = true;
            loadNativeAd(nativeNetwork, adsNum);
        } else {
            //直接去尝试下一个
            if (mLoopIndex < mNativeNetworks.size() - 1) {
                mLoopIndex++;
                startLoad(adsNum);
            } else {
                loadAdsFailed(NativeErrorCode.UNSPECIFIED);
            }
        }
    }

    /**
     * Compares the running total from cache and networks against the requested count.
     */
    private boolean isAdsEnough() {
        return mNativeAds.size() >= mAdsNum;
    }

    /**
     * 尝试加载下一个 AdType 的单个广告
     */
    private void loadNextAdType() {
        // Moves to the next non-null network and asks for the shortfall; for example, 5 wanted
        // with 2 held asks for 3. Past the last network it ends the walk: it delivers what was
        // gathered, even if short, or fails when nothing came back.
        if (mLoopIndex < mNativeNetworks.size() - 1) {
            mLoopIndex++;
            NativeNetwork nativeNetwork = mNativeNetworks.get(mLoopIndex);
            if (nativeNetwork == null) {
                loadNextAdType();
                return;
            }
            int needCount = mAdsNum - mNativeAds.size();

            loadNativeAd(nativeNetwork, needCount);
        } else {
            bLoading = false;
            if (mNativeAds.size() > 0) {
                loadAdsSuccess();
            } else {
                loadAdsFailed(NativeErrorCode.UNSPECIFIED);
            }
        }
    }

    /**
     * With no listener this does nothing and leaves mNativeAds in place, so destroy can still
     * return those ads to the cache.
     */
    private void loadAdsSuccess() {
        if (mNativeAdsListener != null) {
            ArrayList<NativeAd> finalNativeAds = getResultNativeAdsList(mNativeAds);
            mNativeAds.clear();
            mNativeAdsListener.onNativeLoad(finalNativeAds);
            mNativeAdsListener = null;
        }
    }

    private void loadAdsFailed(NativeErrorCode errorCode) {
        if (mNativeAdsListener != null) {
            mNativeAdsListener.onNativeFail(errorCode);
            mNativeAdsListener = null;
        }

    }

    /**
     * 从某个NetWork加载一定个数的Ad
     */
    private void loadNativeAd(final NativeNetwork nativeNetwork, int adsCount) {
        // The network's own extras map is changed in place, so these request values replace those
        // from earlier calls. The dispatcher reads ad_unit_id from here for its duplicate-load
        // check.
        Map<String, Object> nativeNetWorkExtras = nativeNetwork.getExtras();
        nativeNetWorkExtras.put("ad_num", Integer.valueOf(adsCount));
        nativeNetWorkExtras.put("ad_unit_id", mUnitId);
        nativeNetWorkExtras.put("ad_prepare_icon", false); //不提前准备icon
        nativeNetWorkExtras.put("ad_prepare_image", false); //不提前准备image
        nativeNetWorkExtras.put("union_recommend_category_id", mCategoryId);
        nativeNetWorkExtras.put("union_recommend_force_match_category", mIsForceMatchCategory);

        CustomEventNativeDispatcher.loadNativeAd(mContext, nativeNetwork, new CustomEventNative.CustomEventNativeListener() {
            @Override
            public void onNativeAdLoaded(List<? extends BaseNativeAd> baseNativeAdList) {
                // A null or empty list counts as no fill and goes through the failure path, which
                // advances to the next network.
                if (baseNativeAdList == null || baseNativeAdList.isEmpty()) {
                    onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                    return;
                }

                List<NativeAd> returnAds = new ArrayList<>();
                int size = baseNativeAdList.size();
                for (int i = 0; i < size; i++) {
                    BaseNativeAd baseNativeAd = baseNativeAdList.get(i);
                    if (baseNativeAd != null) {
                        NativeAd nativeAd = new NativeAd(mContext, mUnitId, baseNativeAd);
                        // A null return from the duplicate filter rejects the ad; any non-null
                        // return admits the wrapped ad.
                        NativeAd returnAd = DuplicateAdFilter.getInstance().checkReturnAd(nativeAd, nativeNetwork);
                        if (returnAd != null) {
                            returnAds.add(nativeAd);
                        }
                    }
                }

                // Ads are added before the destroyed check, so a response that arrives after
                // destroy ends up in the cache instead of reaching a cleared listener.
                mNativeAds.addAll(returnAds);
                if (isDestroyed) {
                    NativeAdsCache.getInstance().enqueueNativeAds(mUnitId, mNativeAds);
                    return;
                }

                //下个广告源的请求逻辑，判断时机:单次存储的广告没有达到请求广告个数mAdsNum
                if (!isAdsEnough()) {
                    loadNextAdType();
                } else {
                    bLoading = false;
                    loadAdsSuccess();
                }
            }

            @Override
            public void onNativeAdFailed(NativeErrorCode errorCode) {
                // After destroy, a failure ends the chain without moving to another network.
                if (isDestroyed) {
                    return;
                }

                loadNextAdType();
            }
        });
    }

    /**
     * Keeps the first ad for each main image URL and every ad whose URL is empty, in original
     * order. For example, URLs a, b, a, "" give the ads for a, b and "".
     */
    private ArrayList<NativeAd> getResultNativeAdsList(ArrayList<NativeAd> combAds) {
        Set<String> combImpUrls = new HashSet<>();
        ArrayList<NativeAd> transferAds = new ArrayList<>();

        int combSize = combAds.size();
        for (int i = 0; i < combSize; i++) {
            NativeAd ad = combAds.get(i);
            String url = ad.getStaticNativeAd().getMainImage().getUrl();
            if (TextUtils.isEmpty(url)) {
                transferAds.add(ad);
            } else {
                String key = url;
                if (combImpUrls.add(key)) {
                    transferAds.add(ad);
                }
            }
        }
        combImpUrls.clear();

        return transferAds;
    }


}
