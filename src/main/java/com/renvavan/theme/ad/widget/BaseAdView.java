/*
 * Base FrameLayout for native ad views that fetches ad images through a Volley ImageLoader set
 * from outside. loadBitmap keeps at most one pending request per URL. Each useful response goes to
 * the onLoadBitmapResponse hook that subclasses override. When the view is detached, all pending
 * requests are cancelled and the subclass's destroy is called. setImageLoader must be called
 * before loadBitmap, or no image is requested.
 */
package com.renvavan.theme.ad.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.Collection;
import java.util.HashMap;

import org.galvalor.stark.nativeads.NativeAd;

/**
 * NativeAdView基类
 */
public abstract class BaseAdView extends FrameLayout {

    private ImageLoader mImageLoader;
    /**
     * Pending image requests, keyed by URL, so a repeated URL can cancel its earlier request and
     * detaching can cancel them all.
     */
    private HashMap<String, ImageLoader.ImageContainer> mImageContainers = new HashMap<>();

    public BaseAdView(Context context) {
        super(context);
    }

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ImageLoader.ImageListener nativeAdImageLoader = new ImageLoader.ImageListener() {
        // Failures are ignored, and the view keeps whatever image it already shows.
        @Override
        public void onErrorResponse(VolleyError error) {

        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

            Bitmap bm = response.getBitmap();
            // Volley's ImageLoader.get calls back at once with isImmediate true, and with a null
            // bitmap on a cache miss. That empty call is skipped. A cached hit or a later network
            // result is passed on.
            if (!isImmediate || bm != null) {
                onLoadBitmapResponse(response.getRequestUrl(), bm);
            }
        }
    };

    /**
     * Does nothing by default. Subclasses override it to place the bitmap for the given URL.
     */
    protected void onLoadBitmapResponse(String uri, Bitmap response) {

    }

    protected void loadBitmap(String uri) {

        if (null != mImageLoader && !TextUtils.isEmpty(uri)) {

            // Requesting the same URL again cancels the earlier request, so only the newest
            // container is tracked and called back.
            ImageLoader.ImageContainer imageContainer = mImageContainers.get(uri);
            if (null != imageContainer) {
                imageContainer.cancelRequest();
            }
            imageContainer = mImageLoader.get(uri, nativeAdImageLoader);
            mImageContainers.put(uri, imageContainer);
        }
    }

    /**
     * 设置加载图片的链接入口
     */
    public void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // 等待请求的图片请求取消掉
        Collection<ImageLoader.ImageContainer> imageContainers = mImageContainers.values();
        // Requests are cancelled before the map is cleared, so no callback reaches the view after
        // it is detached.
        for (ImageLoader.ImageContainer container : imageContainers) {
            container.cancelRequest();
        }
        // 清空网络请求
        mImageContainers.clear();

        // destroy Native Ad
        destroy();
    }

    /**
     * 设置NativeAD
     */
    public abstract void setNativeAd(NativeAd nativeAd);

    public abstract void destroy();
}
