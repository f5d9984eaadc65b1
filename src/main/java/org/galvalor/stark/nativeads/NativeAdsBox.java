/*
 * Static entry points for native ads: the preload methods build a loader from a caller's builder
 * and start it, and the get and put methods take ads from or add them to the NativeAdsCache
 * singleton, keyed by ad unit id.
 */
package org.galvalor.stark.nativeads;

import java.util.ArrayList;

import org.galvalor.stark.nativeads.cache.NativeAdsCache;

public class NativeAdsBox {

    /**
     * 提前获取一个NativeAd，缓存到队列中，方便后面拿到原生广告无需再等待
     */
    public static void preloadNativeAd(final NativeAdLoader.Builder nativeAdLoaderBuilder) {
        // A null builder is ignored. The loader is not kept, so no listener can be set on it and
        // it cannot be destroyed from here.
        if (nativeAdLoaderBuilder != null) {
            NativeAdLoader nativeAdLoader = nativeAdLoaderBuilder.build();
            nativeAdLoader.loadAd();
        }
    }

    /**
     * 提前获取一个RenderNativeAd，缓存到队列中，方便后面拿到原生广告无需再等待
     */
    public static void preloadRenderNativeAd(final RenderNativeAdLoader.Builder renderNativeBuilder) {
        if (renderNativeBuilder != null) {
            RenderNativeAdLoader nativeAdLoader = renderNativeBuilder.build();
            nativeAdLoader.loadAd();
        }
    }

    /**
     * 从缓存队列中拿一个NativeAd
     */
    public static NativeAd getNativeAd(int adUnitId) {
        // Removes the ad it returns from the queue for that unit id.
        return NativeAdsCache.getInstance().dequeueNativeAd(adUnitId);
    }

    /**
     * 从缓存队列中拿一些NativeAd
     */
    public static ArrayList<NativeAd> getNativeAds(int adUnitId, int maxCount) {
        // Takes at most maxCount ads for the unit id.
        return NativeAdsCache.getInstance().dequeueCachedNativeAds(adUnitId, maxCount);
    }

    /**
     * 放入缓存队列中一个NativeAd
     */
    public static void putNativeAd(int adUnitId, NativeAd nativeAd) {
        NativeAdsCache.getInstance().enqueueNativeAd(adUnitId, nativeAd);
    }

    /**
     * 放入缓存队列中一些NativeAd
     */
    public static void putNativeAds(int adUnitId, ArrayList<NativeAd> nativeAds) {
        NativeAdsCache.getInstance().enqueueNativeAds(adUnitId, nativeAds);
    }
}
