/*
 * Process-wide statics: the application Context set by init, and a bitmap cache that is built on
 * first use and sized from the screen.
 */
package com.taldario.fw.base;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.taldario.fw.cache.BitmapLruCache;

public class ExternalInterface {

    private static Context sContext;

    public static void init(Context application) {
        sContext = application;
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    /**
     * Casts the stored Context, so init must have received an Application instance.
     */
    public static Application getApplication() {
        return (Application) getApplicationContext();
    }

    private static volatile BitmapLruCache cache;

    public static BitmapLruCache getProcessBitmapLruCache() {
        if (cache == null) {
            // Double-checked locking on the volatile field builds the cache once, even when
            // several callers arrive at the same time.
            synchronized (ExternalInterface.class) {
                if (cache == null) {
                    DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
                    // Requires init to have run first. Example: a 1080 by 1920 display gives
                    // 1080*1920*4*1.5 = 12,441,600 as the cache's size limit.
                    int MEM_CACHE_SIZE = (int) (dm.widthPixels * dm.heightPixels * 4 * 1.5f);
                    cache = new BitmapLruCache(MEM_CACHE_SIZE);
                }
            }
        }
        return cache;
    }
}
