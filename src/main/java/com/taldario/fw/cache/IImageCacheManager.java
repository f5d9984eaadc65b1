/*
 * Adds cache control and view-bound loads to the basic loader. A view-bound load returns an
 * IImageRequest handle for cancelling it. The data-adapter loads report their results through the
 * adapter's callbacks rather than writing to a view.
 */
package com.taldario.fw.cache;

import android.graphics.Bitmap;
import android.view.View;

import com.android.volley.EnhancedImageCache;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.taldario.fw.protocol.api.IDataAdapter;
import com.taldario.fw.view.api.IRemoteImageView;

public interface IImageCacheManager extends IImageLoader {

    /**
     * Empties the in-memory caches; in DefaultImageCacheManager this covers both the loader and
     * the cache.
     */
    void drain();

    /**
     * The cache instance the manager was built with.
     */
    EnhancedImageCache getCache();

    boolean isMemoryCached(String requestUrl);

    void dump();

    /**
     * 加载图片
     *
     * @param requestUrl   请求图片URL
     * @param remoteView   远端View
     * @param defId        默认图片ID
     * @param maxWidth     图片约束宽度
     * @param maxHeight    图片约束长度
     * @param requestId    请求ID，通过ID可取消请求
     * @param policy       重试政策
     * @param priority     任务优先级
     * @param decodeConfig 图片解码配置
     * @return
     */
    <TRemoteImageView extends View & IRemoteImageView> IImageRequest loadImage(String requestUrl, TRemoteImageView remoteView,
                                                                               int defId, int maxWidth, int maxHeight,
                                                                               Object requestId, RetryPolicy policy,
                                                                               Request.Priority priority, Bitmap.Config decodeConfig);

    <TRemoteImageView extends View & IRemoteImageView> IImageRequest loadImage(String requestUrl, TRemoteImageView remoteView,
                                                                               int defId,
                                                                               Object requestId, RetryPolicy policy,
                                                                               Request.Priority priority, Bitmap.Config decodeConfig);

    /**
     * Handle returned by a load, used to cancel it later and to read its URL and lifetime.
     */
    interface IImageRequest {
        void cancel();

        String getRequestUrl();

        /**
         * The DefaultImageCacheManager implementation returns -1 when the container has no parent
         * request.
         */
        long getRequestLifeTime();
    }

    /**
     * Sends the bitmap to the data adapter and uses the view only to tag the task, so a view
     * reused for a newer load causes older responses to be ignored.
     */
    IImageRequest loadImage(String requestUrl, View view, IDataAdapter<Bitmap> dataAdapter,
                            Object requestId, RetryPolicy policy,
                            Request.Priority priority, Bitmap.Config decodeConfig);

    /**
     * 新API图片加载方法
     *
     * @param requestUrl
     * @param dataAdapter
     * @param maxWidth
     * @param maxHeight
     * @param request
     * @return
     */
    IImageRequest loadImage(String requestUrl, IDataAdapter<Bitmap> dataAdapter,
                            int maxWidth, int maxHeight, Object request
    );
}
