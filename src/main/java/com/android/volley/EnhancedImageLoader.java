/*
 * Loads bitmaps over a Volley RequestQueue and shares one network request among all loads with the
 * same URL and size bounds. get() checks the memory cache first. On a miss it adds an
 * ImageContainer to mInFlight under the cache key, and only the first container for a key gets a
 * BitmapRequest, recorded in mRequests. The request decodes and optionally processes the bytes,
 * then onResult caches the bitmap and notifies every waiting container. The two HashMaps are
 * shared by get(), drain(), onResult and ImageContainer without any locking.
 */
package com.android.volley;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.HttpHeaderParser;
import com.taldario.fw.graphics.IImageProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Volley's image loader with more control per load: tag, retry policy, priority, bitmap config
 * and a processor applied after decoding. Loads of the same key share one request; results go to
 * the memory cache and to each container's listener on the main thread. Call from the main
 * thread.
 */
public class EnhancedImageLoader {
    private final RequestQueue mRequestQueue;
    private final EnhancedImageCache mCache;
    /**
     * Maps a cache key to the containers waiting on its request. A key is present from the first
     * get() until onResult, drain() or the last cancelRequest() removes it.
     */
    private final HashMap<String, List<ImageContainer>> mInFlight = new HashMap<String, List<ImageContainer>>();
    /**
     * Maps a cache key to its running request, so drain() and cancelRequest() can cancel it and
     * containers can read its timings.
     */
    private final HashMap<String, BitmapRequest> mRequests = new HashMap<String, BitmapRequest>();

    public interface ImageListener extends Response.ErrorListener {
        /**
         * isImmediate is true for the call made inside get(): with a cached bitmap, or with none
         * while the request runs.
         */
        void onResponse(ImageContainer response, boolean isImmediate);
    }

    public EnhancedImageLoader(RequestQueue queue, EnhancedImageCache imageCache) {
        mRequestQueue = queue;
        mCache = imageCache;
    }

    /**
     * The bounds go ahead of the URL, so one URL at two sizes gets separate cache entries and
     * separate requests. For example, a.png at 100 by 200 gives #W100#H200a.png.
     */
    protected String getCacheKey(String url, int maxWidth, int maxHeight) {
        return "#W" + maxWidth + "#H" + maxHeight + url;
    }

    public Bitmap getCached(String url, int maxWidth, int maxHeight) {
        return mCache.getBitmap(getCacheKey(url, maxWidth, maxHeight));
    }

    public boolean isCached(String url, int maxWidth, int maxHeight) {
        return getCached(url, maxWidth, maxHeight) != null;
    }

    public ImageContainer get(String url, ImageListener listener, IImageProcessor processor, int maxWidth, int maxHeight,
                              Object tag, RetryPolicy policy, Request.Priority priority, Bitmap.Config config) {
        String key = getCacheKey(url, maxWidth, maxHeight);
        Bitmap cached = mCache.getBitmap(key);
        if (cached != null) {
            // A cache hit has no key and no listener, so cancelRequest() does nothing on it and
            // onResult never reaches it.
            ImageContainer container = new ImageContainer(cached, url, null, null);
            listener.onResponse(container, true);
            return container;
        }
        ImageContainer container = new ImageContainer(null, url, key, listener);
        // The listener hears at once with a null bitmap, before any request is queued, so it can
        // show a placeholder.
        listener.onResponse(container, true);
        List<ImageContainer> waiting = mInFlight.get(key);
        // A request for this key is already running, so this container joins its waiting list
        // instead of starting a second download.
        if (waiting != null) {
            waiting.add(container);
            return container;
        }
        // A null config or priority falls back to ARGB_8888 or NORMAL in the BitmapRequest
        // constructor. A null tag or policy keeps the request's own.
        BitmapRequest request = new BitmapRequest(url, key, processor, maxWidth, maxHeight, config, priority);
        if (tag != null) {
            request.setTag(tag);
        }
        if (policy != null) {
            request.setRetryPolicy(policy);
        }
        waiting = new ArrayList<ImageContainer>();
        waiting.add(container);
        mInFlight.put(key, waiting);
        mRequests.put(key, request);
        mRequestQueue.add(request);
        return container;
    }

    /** Cancels every load under way. */
    public void drain() {
        // Cancels each recorded request and then forgets every waiting container. A result that
        // still arrives for a drained key finds no waiting list, so it reaches no listener, but
        // its bitmap is still cached.
        for (BitmapRequest request : mRequests.values()) {
            request.cancel();
        }
        mRequests.clear();
        mInFlight.clear();
    }

    /** Empties the memory cache. */
    public void evictAll() {
        mCache.drain();
    }

    /**
     * Every request ends here: from deliverResponse with a bitmap, or from the error listener with
     * an error. The key leaves both maps first, so a later get() starts afresh and
     * getParentRequest() returns null from then on. Each waiting container then gets its bitmap
     * and onResponse with isImmediate false, or onErrorResponse with the shared error.
     */
    private void onResult(String key, Bitmap bitmap, VolleyError error) {
        mRequests.remove(key);
        List<ImageContainer> waiting = mInFlight.remove(key);
        if (bitmap != null) {
            mCache.putBitmap(key, bitmap);
        }
        if (waiting == null) {
            return;
        }
        for (ImageContainer container : waiting) {
            if (bitmap != null) {
                container.mBitmap = bitmap;
                container.mListener.onResponse(container, false);
            } else {
                container.mListener.onErrorResponse(error);
            }
        }
    }

    /** One load's handle: its bitmap once there, its request's times, and its cancel. */
    public class ImageContainer {
        private Bitmap mBitmap;
        private final String mRequestUrl;
        /**
         * Null for cache hits; otherwise the key under which this container waits in mInFlight.
         */
        private final String mCacheKey;
        private final ImageListener mListener;

        ImageContainer(Bitmap bitmap, String requestUrl, String cacheKey, ImageListener listener) {
            mBitmap = bitmap;
            mRequestUrl = requestUrl;
            mCacheKey = cacheKey;
            mListener = listener;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public String getRequestUrl() {
            return mRequestUrl;
        }

        /** Stops this load; the request stops too when no other load waits for it. */
        public void cancelRequest() {
            if (mCacheKey == null) {
                return;
            }
            List<ImageContainer> waiting = mInFlight.get(mCacheKey);
            // remove(this) is false when this container was already dropped by an earlier cancel,
            // by onResult or by drain, so a repeated call changes nothing. Only the last waiter to
            // leave cancels the shared request.
            if (waiting != null && waiting.remove(this) && waiting.isEmpty()) {
                mInFlight.remove(mCacheKey);
                BitmapRequest request = mRequests.remove(mCacheKey);
                if (request != null) {
                    request.cancel();
                }
            }
        }

        public AbstractRequest<?> getParentRequest() {
            return mCacheKey == null ? null : mRequests.get(mCacheKey);
        }

        /** Time the request waited in the queue, or 0 without a request. */
        public long getQueueProcessTime() {
            AbstractRequest<?> request = getParentRequest();
            // Example: enqueued at 1000 and started at 1250 gives 250, in the units of
            // AbstractRequest's times.
            return request == null ? 0 : request.getStartTime() - request.getEnqueueTime();
        }

        public long getRequestLifetime() {
            AbstractRequest<?> request = getParentRequest();
            return request == null ? 0 : request.getRequestLifeTime();
        }
    }

    private class BitmapRequest extends AbstractRequest<Bitmap> {
        private final String mKey;
        private final IImageProcessor mProcessor;
        private final int mMaxWidth;
        private final int mMaxHeight;
        private final Bitmap.Config mConfig;
        private final Priority mPriority;

        BitmapRequest(String url, final String key, IImageProcessor processor, int maxWidth, int maxHeight,
                      Bitmap.Config config, Priority priority) {
            // The listener captures the key parameter, because the new request's own fields cannot
            // be used inside the super() call.
            super(Method.GET, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onResult(key, null, error);
                }
            });
            mKey = key;
            mProcessor = processor;
            mMaxWidth = maxWidth;
            mMaxHeight = maxHeight;
            mConfig = config == null ? Bitmap.Config.ARGB_8888 : config;
            mPriority = priority == null ? Priority.NORMAL : priority;
        }

        @Override
        public Priority getPriority() {
            return mPriority;
        }

        @Override
        protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
            byte[] data = response.data;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = mConfig;
            // Bounds are read first only when a limit is set; with both limits at 0 or below, the
            // image decodes at full size.
            if (data != null && (mMaxWidth > 0 || mMaxHeight > 0)) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                int sample = 1;
                // The sample size doubles while one more halving would still leave a bounded side
                // at or above its limit. Example: width 1000, limit 200 gives 500 and 250, both
                // still at least 200, so the sample reaches 4; 125 stops the loop, and the bitmap
                // decodes 250 pixels wide.
                while ((mMaxWidth > 0 && options.outWidth / (sample * 2) >= mMaxWidth)
                        || (mMaxHeight > 0 && options.outHeight / (sample * 2) >= mMaxHeight)) {
                    sample *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sample;
            }
            // Null data or bytes that do not decode become a ParseError, which Volley routes to
            // the error listener and so to onResult.
            Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (bitmap == null) {
                return Response.error(new ParseError(response));
            }
            if (mProcessor != null) {
                // The processor runs before caching, so the memory cache holds the processed
                // bitmap.
                bitmap = mProcessor.process(bitmap);
            }
            return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(Bitmap bitmap) {
            onResult(mKey, bitmap, null);
        }
    }
}
