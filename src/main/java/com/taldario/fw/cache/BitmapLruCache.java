/*
 * LruCache of bitmaps keyed by URL that weighs each entry by its pixel bytes, so maxSize is a byte
 * budget; drain evicts every entry.
 */
package com.taldario.fw.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.EnhancedImageCache;

public class BitmapLruCache extends LruCache<String, Bitmap> implements EnhancedImageCache {

    private static final String TAG = "fw.cache";


    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return getBitmapSize(value);
    }

    @Override
    public Bitmap getBitmap(String url) {
        Bitmap result = get(url);
        return result;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }

    public static int getBitmapSize(Bitmap bitmap) {
        // Row stride times height; a 100 by 100 ARGB_8888 bitmap has 400-byte rows, which gives
        // 40,000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    public void dump() {
    }

    @Override
    public void drain() {
        dump();
        evictAll();
        dump();
    }
}
