/*
 * Loads ad images through one shared Volley ImageLoader whose memory cache holds at most 20
 * bitmaps, counted by entry. It preloads a list with a single all-or-nothing answer, and fills an
 * ImageView from a drawable or a URL.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad images through one Volley image loader with a small memory cache.
 */
public class NativeImageHelper {

    public interface ImageListener {
        void onImagesCached(ArrayList<ImageLoader.ImageContainer> containers);

        void onImagesFailedToCache(NativeErrorCode errorCode);
    }

    /**
     * Built on first use and shared by every caller.
     */
    private static ImageLoader sImageLoader;

    /** The one loader that ad images go through. */
    public static synchronized ImageLoader getImageLoader(Context context) {
        if (sImageLoader == null) {
            RequestQueue queue = Volley.newRequestQueue(context.getApplicationContext());
            // LruCache without sizeOf counts entries, so the 21st bitmap pushes out the least
            // recently used.
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
            sImageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return sImageLoader;
    }

    /**
     * Loads every URL; the listener hears once, on the main thread: all loaded, or the first
     * failure.
     */
    public static void preCacheImages(Context context, List<String> urls, final ImageListener listener) {
        // Collects loaded images; an empty or null list is answered at once on the caller's
        // thread.
        final ArrayList<ImageLoader.ImageContainer> done = new ArrayList<ImageLoader.ImageContainer>();
        if (urls == null || urls.isEmpty()) {
            listener.onImagesCached(done);
            return;
        }
        final int total = urls.size();
        // Set by the first final answer, so later successes or errors are dropped and the listener
        // hears once.
        final boolean[] ended = {false};
        ImageLoader loader = getImageLoader(context);
        for (String url : urls) {
            loader.get(url, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // An immediate answer with no bitmap only means the image is not cached; the
                    // real answer comes later.
                    if (ended[0] || response.getBitmap() == null) {
                        return;
                    }
                    done.add(response);
                    // A URL that appears twice counts twice: three entries need three loaded
                    // answers.
                    if (done.size() == total) {
                        ended[0] = true;
                        listener.onImagesCached(done);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (!ended[0]) {
                        ended[0] = true;
                        listener.onImagesFailedToCache(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
                    }
                }
            });
        }
    }

    /** Shows the image in the view: its drawable, or its URL loaded. */
    public static void loadImageView(NativeImage image, ImageView imageView) {
        if (image == null || imageView == null) {
            return;
        }
        // A drawable already loaded wins over the URL; with neither, the view is left as it is.
        if (image.getDrawable() != null) {
            imageView.setImageDrawable(image.getDrawable());
        } else if (image.getUrl() != null) {
            // Placeholder and error resources are 0, so the view shows nothing until the bitmap
            // arrives.
            getImageLoader(imageView.getContext()).get(image.getUrl(),
                    ImageLoader.getImageListener(imageView, 0, 0));
        }
    }
}
