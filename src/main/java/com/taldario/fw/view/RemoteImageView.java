/*
 * ImageView that loads its picture from a URL through an IImageCacheManager it holds only weakly,
 * and takes results through updateRemoteImage. setImageURL cancels any request in flight, records
 * the URL and default resource, and keeps a weak reference to the new request. cancelImageLoading,
 * or detaching from the window, cancels that request, and resumeImageLoading reissues the last URL
 * if it has not loaded. Results go through an optional interceptor before RemoteImageViewHelper
 * applies them. Until a cache manager is set, URL calls do nothing.
 */
package com.taldario.fw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.EnhancedImageLoader.ImageContainer;
import com.android.volley.Request.Priority;
import com.android.volley.RetryPolicy;
import com.taldario.fw.cache.IImageCacheManager;
import com.taldario.fw.cache.IImageCacheManager.IImageRequest;
import com.taldario.fw.runtime.LeakMonitor;
import com.taldario.fw.utils.FlagUtils;
import com.taldario.fw.view.api.IRemoteImageView;

import java.lang.ref.WeakReference;

public class RemoteImageView extends ImageView implements IRemoteImageView {
	public static final String TAG = "RemoteImageView";

	private RetryPolicy retryPolicy;
	private Priority priority;
	private String mUrl;
	private Object requestTag;

	private IImageInterceptor imageInterceptor;

	/**
	 * Once set it is never replaced; if its referent is collected, hasImageCacheManager still
	 * returns true but loads silently do nothing.
	 */
	private WeakReference<IImageCacheManager> imageCacheManagerRef;


	/**
	 * The request currently in flight; cancelImageLoading cancels it and clears it.
	 */
	private WeakReference<IImageRequest> imageRequestRef;

	private boolean cancelLoadingWhenDetachedFromWindow = true;

	/**
	 * Starts true so resumeImageLoading does nothing before any URL is set. It turns false when a
	 * load starts or is cancelled, and true when a flag-1 result arrives for the current URL.
	 */
	private boolean lastImageLoadSucceed = true;
	
	private String lastImageUrl;
	
	private int lastDefaultIcon;
	
	public IImageInterceptor getImageInterceptor() {
		return imageInterceptor;
	}

	public void setImageInterceptor(IImageInterceptor imageInterceptor) {
		this.imageInterceptor = imageInterceptor;
	}

	public void setPriority(Priority priority) {
		this.priority = priority;
	}

	public Priority getPriority() {
		return priority;
	}

	public boolean isCancelLoadingWhenDetachedFromWindow() {
		return cancelLoadingWhenDetachedFromWindow;
	}

	public void setCancelLoadingWhenDetachedFromWindow(boolean cancelLoadingWhenDetachedFromWindow) {
		this.cancelLoadingWhenDetachedFromWindow = cancelLoadingWhenDetachedFromWindow;
	}

	String getUrl() {
		return mUrl;
	}

	public interface IImageInterceptor {
		boolean intercept(ImageContainer container, String requestUrl, Bitmap imageBitmap, Drawable defaultDrawable, int flags);
	}

	public RemoteImageView(Context context) {
		super(context);
		init(context);
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		if (isInEditMode())
			return;
	}

	public boolean hasImageCacheManager() {
		return imageCacheManagerRef != null;
	}
	public void setImageCahceManager(IImageCacheManager imageCacheManager) {
		if (imageCacheManagerRef == null && imageCacheManager != null) {
			imageCacheManagerRef = new WeakReference<IImageCacheManager>(imageCacheManager);
		}
	}

	/**
	 * @see #setHDImageURL(String, int)
	 */
	public void setImageURL(String mUrl, int defaultResId) {
		setImageURL(mUrl, defaultResId, Config.RGB_565);
	}

	public void setDesireImageURL(String mUrl, int defaultResId, int desireWidth, int desireHeight) {
		setImageURL(mUrl, defaultResId, Config.RGB_565, desireWidth, desireHeight);
	}

	/**
	 * Set the URL of an image to be loaded into this view in high-definition
	 * (with {@link Config#ARGB_8888} image bitmap)
	 */
	public void setHDImageURL(String url, int defaultResId) {
		setImageURL(url, defaultResId, Config.ARGB_8888);
	}

	public void setDesireHDImageURL(String url, int defaultResId, int desireWidth, int desireHeight) {
		setImageURL(url, defaultResId, Config.ARGB_8888, desireWidth, desireHeight);
	}

	public final void setImageURL(String url, int defaultResId, Config config) {
		setImageURL(url, defaultResId, config, 0, 0);
	}

	/**
	 * A null URL only shows the default resource (if its id is positive), starts no request and
	 * keeps the recorded URL; with no live cache manager the call does nothing, not even the
	 * default image.
	 */
	public void setImageURL(String url, int defaultResId, Config config, int desireWidth, int desireHeight) {
		cancelImageLoading();
		
		IImageCacheManager imageCacheManager = imageCacheManagerRef == null ? null : imageCacheManagerRef.get();
		if (imageCacheManager != null) {
			if (url == null) {
				if (defaultResId > 0)
					setImageResource(defaultResId);
			} else {
				this.lastImageUrl = url;
				this.lastDefaultIcon = defaultResId;
				// Marked unfinished before the request, so a later cancel or failure leaves the
				// URL eligible for resumeImageLoading.
				lastImageLoadSucceed = false;
				
				IImageRequest ir = imageCacheManager.loadImage(url, RemoteImageView.this, defaultResId, desireWidth,
						desireHeight, getRequestTag(), retryPolicy, priority, config);
				imageRequestRef = new WeakReference<IImageCacheManager.IImageRequest>(ir);
			}
		}
	}

	private Object getRequestTag() {
		return requestTag != null ? requestTag : null;
	}

	public void setRequestTag(Object requestTag) {
		this.requestTag = requestTag;
		
		/* check for potential leak */
		LeakMonitor.checkPotentialLeak(requestTag);
	}

	public void setRetryPolicy(RetryPolicy retryPolicy) {
		this.retryPolicy = retryPolicy;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The recorded URL and default icon stay in place, so resumeImageLoading can restart the
		// load after the view is reattached.
		if (!isInEditMode() && cancelLoadingWhenDetachedFromWindow) {
			cancelImageLoading();
		}
	}

	@Override
	public void cancelImageLoading() {
		if (imageRequestRef != null) {
			IImageRequest ir = imageRequestRef.get();
			// The load is marked unfinished only if the request object is still reachable; the
			// reference is cleared either way.
			if (ir != null) {
				ir.cancel();
				lastImageLoadSucceed = false;
			}
			imageRequestRef = null;
		}			
	}
	
	@Override
	public void resumeImageLoading() {
		if (!TextUtils.isEmpty(lastImageUrl) && !lastImageLoadSucceed) {
			// Reloads through setImageURL(String, int), so the retry always uses RGB_565 and zero
			// desired sizes, whatever the first call used.
			setImageURL(lastImageUrl, lastDefaultIcon);
		}
	}
	
	@Override
	public void updateRemoteImage(ImageContainer container,
			String requestUrl, Bitmap imageBitmap,
			Drawable requestFailedDrawable, int flags) {
		
		if (FlagUtils.isFlagEnabled(flags, 1)) {
			// A null URL or a match counts as success, so a late result for an older URL does not
			// mark the current one loaded: after setting A and then B, a flag-1 result for A
			// leaves the flag false.
			if (requestUrl == null || requestUrl.equals(lastImageUrl)) {
				lastImageLoadSucceed = true;
			}
		}
		
		boolean intercept = false;
		if (imageInterceptor != null) {
			intercept = imageInterceptor.intercept(container, requestUrl, imageBitmap, requestFailedDrawable, flags);
		}
		
		// An interceptor that returns true skips the helper entirely, but the success flag above
		// has already been updated.
		if (!intercept) {
			RemoteImageViewHelper.updateRemoteImage(this, container, requestUrl, imageBitmap, requestFailedDrawable, flags);
		}
	}
}
