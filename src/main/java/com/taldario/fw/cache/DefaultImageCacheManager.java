/*
 * Loads images through an EnhancedImageLoader over a bitmap cache and delivers the results either
 * to a remote image view or to a data adapter. The constructors build a cache from a byte size or
 * from a fraction of the app memory class, then wrap it with a loader on the request manager's
 * queue. Each load creates a listener that stamps a fresh task id on the view, so a view reused
 * for a newer load ignores late answers for older ones. The loader's container is wrapped in an
 * ImageRequest so the caller can cancel it.
 */
package com.taldario.fw.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;

import com.android.volley.EnhancedImageCache;
import com.android.volley.EnhancedImageLoader;
import com.android.volley.EnhancedImageLoader.ImageContainer;
import com.android.volley.EnhancedImageLoader.ImageListener;
import com.android.volley.Request.Priority;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.taldario.fw.R;
import com.taldario.fw.graphics.IImageProcessor;
import com.taldario.fw.network.IRequestManager;
import com.taldario.fw.protocol.api.IDataAdapter;
import com.taldario.fw.view.api.IRemoteImageView;

import java.util.concurrent.atomic.AtomicInteger;

public class DefaultImageCacheManager implements IImageCacheManager {


    /**
     * Shared by all managers; incrementAndGet gives each listener a distinct id, starting at 1.
     */
    private final static AtomicInteger taskId = new AtomicInteger();
    Object test_hook;
    /**
     * Loader and cache are meant to be a matching pair: the loader fills the cache that getCache
     * exposes and drain empties.
     */
    private final EnhancedImageLoader mImageLoader;
    private final EnhancedImageCache cache;

    /**
     * DefaultImageCacheManager Constructor (Factor Style)
     *
     * @param context
     * @param memoryFactor
     */
    public DefaultImageCacheManager(Context context, IRequestManager requestManager, float memoryFactor) {
        this(context, requestManager, createFactorBasedBitmapCache(context, memoryFactor));
    }

    private static EnhancedImageCache createFactorBasedBitmapCache(Context context, float memoryFactor) {
        // The given fraction of the app memory class in bytes.
        int MEM_CACHE_SIZE = (int) (((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1024 * 1024 * memoryFactor);
        // getMemoryClass is in megabytes, hence the two 1024 factors. Example: a memory class of
        // 64 with factor 0.25 gives 64*1024*1024*0.25 = 16,777,216 bytes.
        return new BitmapLruCache(MEM_CACHE_SIZE);
    }

    /**
     * DefaultImageCacheManager Constructor
     *
     * @param context
     * @param memCacheSize
     */
    public DefaultImageCacheManager(Context context, IRequestManager requestManager, int memCacheSize) {
        this(context, requestManager, new BitmapLruCache(memCacheSize));
    }

    /**
     * 如果提供了ImageLoader，必须要同时提供ImageCache保证统一性
     *
     * @param context
     * @param cache
     */
    public DefaultImageCacheManager(Context context, EnhancedImageCache cache, EnhancedImageLoader loader) {
        this.cache = cache;
        mImageLoader = loader;
    }

    public DefaultImageCacheManager(Context context, IRequestManager requestManager, EnhancedImageCache cache) {
        // Builds the loader on the request manager's queue with the given cache, so both work on
        // the same entries.
        this(context, cache, new EnhancedImageLoader(requestManager.obtainRequestQueue(), cache));
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public Bitmap getCached(String uri, int width, int height) {
        return mImageLoader.getCached(uri, width, height);
    }

    @Override
    public EnhancedImageCache getCache() {
        return cache;
    }

    @Override
    public <TRemoteImageView extends View & IRemoteImageView> IImageRequest loadImage(String requestUrl, TRemoteImageView imageView,
                                                                                     int defaultImageDrawable, Object requestId, RetryPolicy policy,
                                                                                     Priority priority, Config config) {
        // This overload passes zero width and height as its size bounds.
        return loadImage(requestUrl, imageView, defaultImageDrawable, 0, 0, requestId, policy, priority, config);
    }

    @Override
    public <TRemoteImageView extends View & IRemoteImageView> IImageRequest loadImage(String requestUrl, TRemoteImageView imageView,
                                                                                     int defaultImageDrawable, int width, int height,
                                                                                     Object requestId, RetryPolicy policy, Priority priority, Config config) {

        Resources ress = imageView.getResources();
        // The same resource id supplies both the placeholder and the error drawable. The listener
        // is built as an argument, so the view's task id is stamped before get runs and before any
        // callback that get makes.
        return new ImageRequest(mImageLoader.get(requestUrl, createImageListener(imageView, requestUrl,
                ress.getDrawable(defaultImageDrawable), ress.getDrawable(defaultImageDrawable)),
                null, width, height, requestId, policy, priority, config));
    }

    @Override
    public IImageCacheManager.IImageRequest loadImage(String requestUrl, View view, IDataAdapter<Bitmap> dataAdapter,
                                                      Object requestId, RetryPolicy retryPolicy, Priority priority, Config config) {
        // This variant uses no image processor and zero size bounds.
        return new ImageRequest(mImageLoader.get(requestUrl, createImageListener(view, requestUrl, dataAdapter),
                null, 0, 0, requestId, retryPolicy, priority, config));
    }

    @Override
    public IImageCacheManager.IImageRequest loadImage(String requestUrl, IDataAdapter<Bitmap> dataAdapter, int width, int height, Object extraInfo) {
        return loadImage(requestUrl, dataAdapter, null, width, height, extraInfo);
    }

    @Override
    public IImageCacheManager.IImageRequest loadImage(String requestUrl, IDataAdapter<Bitmap> dataAdapter, IImageProcessor processor, int width, int height, Object extraInfo) {
        // With no view, the task check always passes. The extra info becomes the request id, with
        // no retry policy or priority and with ARGB_8888 decoding.
        return new ImageRequest(mImageLoader.get(requestUrl, createImageListener(null, requestUrl, dataAdapter),
                processor, width, height, extraInfo, null, null, Config.ARGB_8888));
    }

    private <TRemoteImageView extends View & IRemoteImageView> ImageListener createImageListener(final TRemoteImageView imageView,
                                                                                                 final String requestUrl,
                                                                                                 final Drawable defaultImageDrawable,
                                                                                                 final Drawable errorImageDrawable) {
        // Boxed once so that equals compares against this value later; each newer load on the view
        // overwrites the tag.
        final Integer TASK_ID = taskId.incrementAndGet();
        imageView.setTag(R.id.task_id_for_image_loading, TASK_ID);
        return new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error shows the error drawable only when one exists and this task is still
                // the view's latest.
                if (errorImageDrawable != null && isTaskAvailable()) {
                    imageView.updateRemoteImage(null, requestUrl, null, errorImageDrawable, 2);
                }
            }

            private boolean isTaskAvailable() {
                Integer currentTaskId = (Integer) imageView.getTag(R.id.task_id_for_image_loading);
                // Example: a view stamped 7 is reused and stamped 8; when the answer for 7
                // arrives, getTag gives 8 and this listener skips it. A missing tag also yields
                // false.
                return TASK_ID.equals(currentTaskId);
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (isTaskAvailable()) {
                    // A bitmap that came later, or any bitmap when there is no placeholder, goes
                    // out with code 1; an immediate bitmap with a placeholder goes out with code
                    // 9. A response without a bitmap shows the placeholder with code 4, or nothing
                    // when there is none.
                    if (response.getBitmap() != null) {
                        if (!isImmediate || defaultImageDrawable == null) {
                            imageView.updateRemoteImage(response, requestUrl, response.getBitmap(), defaultImageDrawable, 1);
                        } else {
                            imageView.updateRemoteImage(response, requestUrl, response.getBitmap(), defaultImageDrawable, 9);
                        }
                    } else { // 没有图片
                        if (defaultImageDrawable != null) {
                            imageView.updateRemoteImage(response, requestUrl, response.getBitmap(), defaultImageDrawable, 4);
                        }
                    }
                }
            }
        };
    }

    private ImageListener createImageListener(final View view, final String requestUrl, final IDataAdapter<Bitmap> dataAdapter) {
        final Integer TASK_ID = taskId.incrementAndGet();
        if (view != null) {
            view.setTag(R.id.task_id_for_image_loading, TASK_ID);
        }
        // onStart fires when the listener is built, which is before the loader's get call.
        if (dataAdapter != null) {
            dataAdapter.onStart();
        }
        return new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error reports code 2 with no bitmap, and it skips both the task check and
                // onPostResponse.
                if (dataAdapter != null) {
                    dataAdapter.onResponse(2, null, null);
                }
            }

            private boolean isTaskAvailable() {
                Integer currentTaskId = view == null ? null : (Integer) view.getTag(R.id.task_id_for_image_loading);
                // The task counts as available when there is no view or no tag; otherwise only the
                // view's latest task is.
                return currentTaskId == null || TASK_ID.equals(currentTaskId);
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (isTaskAvailable()) {
                    if (dataAdapter != null) {
                        int code;
                        if (response.getBitmap() != null) {
                            // A present bitmap gives code 1 when immediate and 0 otherwise; a
                            // missing bitmap gives 3 when immediate and 2 otherwise.
                            code = isImmediate ? 1 : 0;
                            dataAdapter.onResponse(code, null, response.getBitmap());
                        } else {
                            code = isImmediate ? 3 : 2;
                            dataAdapter.onResponse(code, null, null);
                        }
                        // Follows each response that passes the task check, after onResponse, and
                        // carries the queue processing time and the request lifetime as a pair.
                        dataAdapter.onPostResponse(code, new Pair<>(response.getQueueProcessTime(), response.getRequestLifetime()));
                    }
                }
            }
        };

    }

    @Override
    public void drain() {
        // Order: the loader's own state is drained and evicted before the cache is drained.
        mImageLoader.drain();
        mImageLoader.evictAll();
        cache.drain();
    }

    @Override
    public boolean isMemoryCached(String url) {
        // Checks with zero bounds, the same bounds used by loads made without a size.
        return mImageLoader.isCached(url, 0, 0);
    }

    @Override
    public void dump() {

    }

    //对ImageLoader的返回值进行封装，用于之后使用ImageCacheManger时候取消请求
    static class ImageRequest implements IImageCacheManager.IImageRequest {

        /**
         * Container returned by the loader; cancel and the URL lookup go to it.
         */
        private final ImageContainer imageContainer;

        public ImageRequest(ImageContainer imageContainer) {
            this.imageContainer = imageContainer;
        }

        @Override
        public void cancel() {
            imageContainer.cancelRequest();
        }

        @Override
        public String getRequestUrl() {
            return imageContainer.getRequestUrl();
        }

        @Override
        public long getRequestLifeTime() {
            // Returns -1 for a container that has no parent request.
            return imageContainer.getParentRequest() != null ? imageContainer.getParentRequest().getRequestLifeTime() : -1L;
        }
    }

}
