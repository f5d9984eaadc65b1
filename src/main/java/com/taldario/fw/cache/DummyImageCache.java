/*
 * Image cache that stores nothing: getBitmap always returns null and puts are ignored, so every
 * lookup through it misses.
 */
package com.taldario.fw.cache;

import android.graphics.Bitmap;

import com.android.volley.EnhancedImageCache;

/**
 * 一个空Cache
 * 它不负责任何功能
 */
public class DummyImageCache implements EnhancedImageCache {
    @Override
    public Bitmap getBitmap(String url) {
        return null;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        //do nothing
    }

    @Override
    public void drain() {
    }

}
