/*
 * Bitmap cache in which each entry weighs 1, so maxSize caps the number of bitmaps; for example,
 * 50 holds 50 bitmaps of any size.
 */
package com.taldario.fw.cache;

import android.graphics.Bitmap;

public class CountingImageCache extends BitmapLruCache {
    public CountingImageCache(int maxSize) {
        super(maxSize);
    }

    /**
     * 每个对象占用空间都为1的策略算法
     */
    @Override
    protected int sizeOf(String key, Bitmap value) {
        return 1;
    }
}
