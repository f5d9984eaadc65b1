/*
 * Holds an ad image: its URL, its drawable, or both, fixed once built.
 */
package org.galvalor.stark.nativeads;

import android.graphics.drawable.Drawable;

/**
 * An ad image: its URL and, once loaded, its drawable.
 */
public class NativeImage {
    private final String mUrl;
    private final Drawable mDrawable;

    /**
     * Both URL and drawable stay null.
     */
    public NativeImage() {
        this(null, null);
    }

    public NativeImage(String url) {
        this(url, null);
    }

    public NativeImage(String url, Drawable drawable) {
        mUrl = url;
        mDrawable = drawable;
    }

    public String getUrl() {
        return mUrl;
    }

    public Drawable getDrawable() {
        return mDrawable;
    }
}
