/*
 * Defines what RemoteDrawable needs from a loader: getCached answers at once, load answers later
 * through the adapter, and cancel stops requests by the tag given to load.
 */
package com.taldario.fw.prometheus;

import android.graphics.Bitmap;

import com.taldario.fw.cache.IImageLoader;
import com.taldario.fw.graphics.IImageProcessor;
import com.taldario.fw.protocol.api.IDataAdapter;

public interface ResourceLoader {
    /**
     * drawable资源的URI前缀
     */
    String RESOURCE_URI = "res://drawable/";

    void load(IImageLoader imageLoader, String uri, IDataAdapter<Bitmap> dataAdapter, IImageProcessor imageProcessor, int width, int height, Object tag, int defRes);

    Bitmap getCached(IImageLoader imageLoader, String uri, int width, int height, int defRes);

    void cancel(Object tag);

    void dump();
}
