/*
 * Starts one new loader per loadAd call and keeps weak references to all of them, so listener
 * changes, loading checks and destroy reach every loader still alive. The choice between parallel
 * and serial loading is read once from the options at construction, so later option changes do not
 * affect it.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.nativeads.Listener.NativeAdListener;

class SingleNativeAdLoaderDispatcher {

    private Context mContext;
    private NativeAdListener mNativeAdListener;
    private AdLoaderParameters mAdLoaderParameters;
    /**
     * Grows by one entry per loadAd and is emptied only by destroy; entries whose loader has been
     * collected stay in the list and are skipped by the loops below.
     */
    private List<WeakReference<BaseSingleNativeAdLoader>> mSingleNativeAdLoaderList = null;
    private boolean isParallelRequest;

    public SingleNativeAdLoaderDispatcher(Context context, AdLoaderParameters adLoaderParameters) {
        mContext = context;
        mAdLoaderParameters = adLoaderParameters;
        mSingleNativeAdLoaderList = new ArrayList<WeakReference<BaseSingleNativeAdLoader>>();
        isParallelRequest = adLoaderParameters.getNativeAdOptions().isParallelRequest();
    }

    public void loadAd() {
        BaseSingleNativeAdLoader singleNativeAdLoader;
        if (isParallelRequest) {
            singleNativeAdLoader = new ParallelSingleNativeAdLoader(mContext, mAdLoaderParameters);
        } else {
            singleNativeAdLoader = new SerialSingleNativeAdLoader(mContext, mAdLoaderParameters);
        }
        mSingleNativeAdLoaderList.add(new WeakReference<BaseSingleNativeAdLoader>(singleNativeAdLoader));
        // The listener is set before loadAd because a loader can answer synchronously, for example
        // from the cache.
        singleNativeAdLoader.setNativeAdListener(mNativeAdListener);
        singleNativeAdLoader.loadAd();
    }

    public void setNativeAdListener(NativeAdListener nativeAdListener) {
        // Kept for loaders created later, and also pushed to every live loader already started.
        mNativeAdListener = nativeAdListener;
        if (mSingleNativeAdLoaderList != null && !mSingleNativeAdLoaderList.isEmpty()) {
            int size = mSingleNativeAdLoaderList.size();
            for (int i = 0; i < size; i++) {
                WeakReference<BaseSingleNativeAdLoader> singleNativeAdLoaderWRF = mSingleNativeAdLoaderList.get(i);
                if (singleNativeAdLoaderWRF != null && singleNativeAdLoaderWRF.get() != null) {
                    singleNativeAdLoaderWRF.get().setNativeAdListener(nativeAdListener);
                }
            }
        }
    }

    public boolean isLoading() {
        // True if any live loader reports loading; collected loaders count as not loading, and an
        // empty list gives false.
        boolean isLoading = false;
        if (mSingleNativeAdLoaderList != null && !mSingleNativeAdLoaderList.isEmpty()) {
            int size = mSingleNativeAdLoaderList.size();
            for (int i = 0; i < size; i++) {
                WeakReference<BaseSingleNativeAdLoader> singleNativeAdLoaderWRF = mSingleNativeAdLoaderList.get(i);
                if (singleNativeAdLoaderWRF != null && singleNativeAdLoaderWRF.get() != null) {
                    if (singleNativeAdLoaderWRF.get().isLoading()) {
                        isLoading = true;
                        break;
                    }
                }
            }
        }
        return isLoading;
    }

    public void destroy() {
        if (mSingleNativeAdLoaderList != null && !mSingleNativeAdLoaderList.isEmpty()) {
            int size = mSingleNativeAdLoaderList.size();
            for (int i = 0; i < size; i++) {
                WeakReference<BaseSingleNativeAdLoader> singleNativeAdLoaderWRF = mSingleNativeAdLoaderList.get(i);
                if (singleNativeAdLoaderWRF != null && singleNativeAdLoaderWRF.get() != null) {
                    singleNativeAdLoaderWRF.get().destroy();
                }
            }
        }
        // Clearing the list drops all references, so a later setNativeAdListener or isLoading sees
        // no earlier loaders, while new loadAd calls still work.
        mSingleNativeAdLoaderList.clear();
    }
}
