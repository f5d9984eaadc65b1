package com.taldario.fw.graphics;

import android.graphics.Bitmap;

/**
 * The caller owns the recycling of both the input and the returned bitmap.
 */
public interface IImageProcessor {
    /**
     * This method should not call recycle(), caller will control recycle if needed.
     * @param src image src
     * @return processed bitmap, caller should control recycle if needed
     */
    public abstract Bitmap process(Bitmap src);
}
