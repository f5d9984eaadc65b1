/*
 * Builds an image cache manager whose loader and manager share the process-wide bitmap cache from
 * ExternalInterface. ExternalInterface.init must have run first, and each call returns a new
 * manager over that one cache.
 */
package com.taldario.fw.cache;

import android.app.Application;

import com.android.volley.UnifiedKeyImageLoader;
import com.taldario.fw.base.ExternalInterface;
import com.taldario.fw.network.IRequestManager;

public class ImageCacheHelper {
    public synchronized static IImageCacheManager initCommonInstance(Application application, IRequestManager requestManager) {
        BitmapLruCache commonCache = ExternalInterface.getProcessBitmapLruCache();
        return new DefaultImageCacheManager(application, commonCache, new UnifiedKeyImageLoader(requestManager.obtainRequestQueue(), ExternalInterface.getProcessBitmapLruCache()));
    }
}
