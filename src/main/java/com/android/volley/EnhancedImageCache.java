package com.android.volley;

import android.graphics.Bitmap;

/**
 * The memory cache of EnhancedImageLoader, keyed by the loader's cache key.
 */
public interface EnhancedImageCache {
    Bitmap getBitmap(String url);

    void putBitmap(String url, Bitmap bitmap);

    /** Drops every cached bitmap. */
    void drain();
}
