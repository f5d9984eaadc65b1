/*
 * Minimal loading contract: a synchronous lookup of a bitmap already cached, and an asynchronous
 * load whose result reaches a data adapter, optionally passed through an image processor.
 */
package com.taldario.fw.cache;

import android.graphics.Bitmap;

import com.taldario.fw.graphics.IImageProcessor;
import com.taldario.fw.protocol.api.IDataAdapter;

public interface IImageLoader {

    Bitmap getCached(String requestUrl, int maxWidth, int maxHeight);

    Object loadImage(String requestUrl, IDataAdapter<Bitmap> dataAdapter, IImageProcessor processor,
                     int maxWidth, int maxHeight, Object requestTag
    );
}
