/*
 * Starts a fresh BatchNativeAdsLoader for each loadAds call, sharing one set of parameters and one
 * listener. It keeps only weak references to the loaders, which it uses to report loading state,
 * pass on listener changes and destroy them. A loader reachable only through these references may
 * be garbage collected, and cleared entries are skipped in every check.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.nativeads.Listener.NativeAdsListener;

/**
 * 批量获取广告的中间人
 *
 */
class BatchNativeAdsLoaderBridge {

    private Context mContext;
    private AdLoaderParameters mAdLoaderParameters;
    private NativeAdsListener mNativeAdsListener;

    private List<WeakReference<BatchNativeAdsLoader>> mBatchNativeAdsLoaderList = null;

    public BatchNativeAdsLoaderBridge(Context context, AdLoaderParameters adLoaderParameters) {
        this.mContext = context;
        this.mAdLoaderParameters = adLoaderParameters;
        this.mBatchNativeAdsLoaderList = new ArrayList<>();
    }


    /**
     * The listener is set before loading because the loader can report synchronously, as with an
     * empty network list or a fully cached request.
     */
    public void loadAds(int adsNum) {
        BatchNativeAdsLoader batchNativeAdQueue = new BatchNativeAdsLoader(mContext, mAdLoaderParameters);
        batchNativeAdQueue.setNativeAdsListener(mNativeAdsListener);
        batchNativeAdQueue.loadAds(adsNum);
        mBatchNativeAdsLoaderList.add(new WeakReference<>(batchNativeAdQueue));
    }

    /**
     * True if any still-reachable loader is loading; cleared references count as idle.
     */
    public boolean isLoading() {
        if (mBatchNativeAdsLoaderList == null || mBatchNativeAdsLoaderList.isEmpty()) {
            return false;
        }
        int size = mBatchNativeAdsLoaderList.size();
        boolean result = false;
        for (int i = 0; i < size; i++) {
            WeakReference<BatchNativeAdsLoader> batchNativeAdsLoaderWRF = mBatchNativeAdsLoaderList.get(i);
            if (batchNativeAdsLoaderWRF != null && batchNativeAdsLoaderWRF.get() != null && batchNativeAdsLoaderWRF.get().isLoading()) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * The new listener goes both to loaders created later and to every still-reachable existing
     * loader.
     */
    public void setNativeAdsListener(NativeAdsListener mNativeAdsListener) {
        this.mNativeAdsListener = mNativeAdsListener;
        if (mBatchNativeAdsLoaderList == null || mBatchNativeAdsLoaderList.isEmpty()) {
            return;
        }
        int size = mBatchNativeAdsLoaderList.size();
        for (int i = 0; i < size; i++) {
            WeakReference<BatchNativeAdsLoader> batchNativeAdsLoaderWRF = mBatchNativeAdsLoaderList.get(i);
            if (batchNativeAdsLoaderWRF != null && batchNativeAdsLoaderWRF.get() != null) {
                batchNativeAdsLoaderWRF.get().setNativeAdsListener(mNativeAdsListener);
            }
        }
    }

    /**
     * Destroying each reachable loader returns its undelivered ads to the cache; afterwards all
     * references are dropped.
     */
    public void destroy() {
        mNativeAdsListener = null;
        if (mBatchNativeAdsLoaderList == null || mBatchNativeAdsLoaderList.isEmpty()) {
            return;
        }
        int size = mBatchNativeAdsLoaderList.size();
        for (int i = 0; i < size; i++) {
            WeakReference<BatchNativeAdsLoader> batchNativeAdsLoaderWRF = mBatchNativeAdsLoaderList.get(i);
            if (batchNativeAdsLoaderWRF != null && batchNativeAdsLoaderWRF.get() != null) {
                batchNativeAdsLoaderWRF.get().destroy();
            }
        }
        mBatchNativeAdsLoaderList.clear();
    }
}
