/*
 * Factory that builds a DefaultImageCacheManager over a CountingImageCache, so memory caching is
 * bounded by maxCount bitmaps instead of by bytes.
 */
package com.taldario.fw.cache;

import android.app.Application;

import com.taldario.fw.network.IRequestManager;

public class CountingImageCacheManager {

    public static IImageCacheManager create(Application application, IRequestManager requestManager, int maxCount) {
        return new DefaultImageCacheManager(application, requestManager, new CountingImageCache(maxCount));
    }
}
