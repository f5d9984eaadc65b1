/*
 * Builds a DefaultImageCacheManager over DummyImageCache, which gives a loader with no memory
 * caching.
 */
package com.taldario.fw.cache;

import android.content.Context;

import com.taldario.fw.network.IRequestManager;

public class DummyImageCacheManager {
    public static IImageCacheManager create(Context app, IRequestManager requestManager) {
        return new DefaultImageCacheManager(app, requestManager, new DummyImageCache());
    }
}
