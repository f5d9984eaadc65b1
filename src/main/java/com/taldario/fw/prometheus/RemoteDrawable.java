/*
 * Draws a bitmap fetched by URI through a weakly held ResourceLoader. The default drawable shows
 * until the bitmap arrives, and the bitmap then fades in through a BitmapShader drawn into the
 * inherited rounded bounds. A load starts only from state INITIALIZED, and only when visibility,
 * the drawable callback and the inherited boundChangedBefore flag allow it, or when ignoreAttach
 * is set; hiding the drawable cancels the load and drops the bitmap. Each asynchronous request
 * carries a counter value, and cancelling or starting one bumps the counter, so late answers to
 * older requests are discarded. Answers pass through onResponse to rebuildShader, which fits the
 * shader matrix that draw uses.
 */
package com.taldario.fw.prometheus;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.taldario.fw.cache.IImageLoader;
import com.taldario.fw.graphics.IImageProcessor;
import com.taldario.fw.graphics.drawable.AbsRoundedDrawable;
import com.taldario.fw.protocol.api.DataAdapter;
import com.taldario.fw.protocol.api.IDataAdapter;
import com.taldario.fw.utils.FlagUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

/**
 * 按URI加载图片的圆角Drawable，支持渐入动画以及根据可见性启动或取消加载
 */

public class RemoteDrawable extends AbsRoundedDrawable {

    /**
     * Bit flags for rebuildShader: the first forces a new BitmapShader, which can also start a new
     * fade, and the second suppresses the fade that a new shader would otherwise start.
     */
    private static final int FLAG_FORCE_REBUILD_SHADER = 1;
    private static final int FLAG_IGNORE_TRANSITION = 1 << 1;

    private static final String TAG = "prometheus.drawable";

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATE_INITIALIZED, STATE_LOADING, STATE_LOADED, STATE_FAILED})
    public @interface LoadingStates {
    }

    private static final int STATE_INITIALIZED = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_LOADED = 2;
    private static final int STATE_FAILED = 3;

    /**
     * 渐入动画的时长
     */
    private long transitionDuration = 280L;
    /**
     * 渐入动画开启开关
     */
    private boolean transitionEnabled = true;
    /**
     * 是否忽略View的可见性
     */
    private boolean ignoreVisibilityChange;
    /**
     * 绘制图片用
     */
    private Paint bitmapPaint;
    /**
     * 缩放矩阵
     */
    private Matrix localMatrix = new Matrix();
    /**
     * BitmapShader
     */
    private Shader shader;
    /**
     * 底图
     */
    private Drawable defaultDrawable;
    /**
     * 加载成功后的图片
     */
    private Bitmap loadedBitmap;
    /**
     * 加载的URI
     */
    private String uri;
    /**
     * 用于取消加载用
     */
    private Object tag;
    /**
     * 图片处理器
     */
    private IImageProcessor imageProcessor;
    /**
     * 加载状态
     */
    private int loadingState;
    /**
     * 记录当前加载次数，用来避免错误的回调。
     */
    private int currentLoadingCounter;
    /**
     * 渐入动画的开始时间戳
     */
    private long transitionStartTimestamp;
    /**
     * 加载器
     */
    private WeakReference<ResourceLoader> loaderRef;
    /**
     * {@link android.widget.ImageView.ScaleType}
     */
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    /**
     * 颜色过滤器
     */
    private ColorFilter colorFilter;
    /**
     * 图片缓存
     */
    private WeakReference<IImageLoader> cacheManagerRef;
    /**
     * 加载成功的回调
     */
    private WeakReference<IDataAdapter<Bitmap>> bitmapCallbackRef;
    /**
     * 不管控件挂载状态，始终允许加载
     */
    private boolean ignoreAttach;
    /**
     * 用于调试
     */
    private String name;

    /**
     * 默认的构造函数
     *
     * @param defaultDrawable 默认显示的图片
     */
    public RemoteDrawable(Drawable defaultDrawable) {
        super();
        // Each instance gets its own default tag; startLoading passes it to load and
        // cancelCurrentLoading passes it to cancel, so requests are identified by this object.
        this.tag = new Object();
        this.loadingState = STATE_INITIALIZED;
        this.scaleType = ImageView.ScaleType.CENTER_CROP;
        this.defaultDrawable = defaultDrawable;
    }

    public RemoteDrawable() {
        this((Drawable) null);
    }

    public RemoteDrawable(Bitmap bitmap) {
        this();
        // Shows the given bitmap at once: onResponse marks it LOADED and builds the shader. The
        // state then goes back to INITIALIZED, so isLoaded() reports false and a later URI or
        // visibility change can still start a load.
        onResponse(0, bitmap);
        setLoadingState(STATE_INITIALIZED);
    }

    @Override
    public AbsRoundedDrawable setCornerRadius(int pixel, int type) {
        super.setCornerRadius(pixel, type);
        // Forcing a new shader after the radius change also restarts the fade when a bitmap is
        // present and the drawable is visible. The default drawable gets the same radius when it
        // is rounded too, so both layers share one shape.
        rebuildShader(FLAG_FORCE_REBUILD_SHADER);
        if (defaultDrawable instanceof AbsRoundedDrawable) {
            ((AbsRoundedDrawable) defaultDrawable).setCornerRadius(pixel, type);
        }
        return this;
    }


    /**
     * The duration is in milliseconds, because draw divides the elapsed System.currentTimeMillis()
     * time by it.
     */
    public void setTransitionDuration(long transitionDuration) {
        this.transitionDuration = transitionDuration;
    }

    public boolean isTransitionEnabled() {
        return transitionEnabled;
    }

    public void setTransitionEnabled(boolean transitionEnabled) {
        this.transitionEnabled = transitionEnabled;
    }

    public void setIgnoreVisibilityChange(boolean ignoreVisibilityChange) {
        this.ignoreVisibilityChange = ignoreVisibilityChange;
    }

    public boolean isIgnoreVisibilityChange() {
        return this.ignoreVisibilityChange;
    }

    /**
     * 开启后，即使控件未挂载或尚未设置过Bounds，也会启动加载。
     */
    public void setIgnoreAttach(boolean ignoreAttach) {
        this.ignoreAttach = ignoreAttach;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setLoader(ResourceLoader loader) {
        // Only a weak reference is kept, so the caller must hold the loader elsewhere; once it is
        // collected, startLoading and cancelCurrentLoading do nothing.
        this.loaderRef = new WeakReference<>(loader);
    }

    /**
     * 设置URI
     */
    public void setUri(@Nullable String uri) {
        // Returns early when the URI is unchanged, including null to null, so an existing bitmap
        // or in-flight request survives repeated calls.
        if (null == uri && null == this.uri || (uri != null && uri.equals(this.uri))) {
            return;
        }

        this.uri = uri;

        cancelCurrentLoading();
        // cancelCurrentLoading acts only on a LOADING state, so this explicit reset also brings
        // LOADED or FAILED back to INITIALIZED, which reloadImageIfNeeded requires.
        setLoadingState(STATE_INITIALIZED);

        // The old bitmap is dropped before reloading, so draw falls back to the default drawable
        // until the new one arrives; a null or empty URI leaves only the default drawable.
        release();
        reloadImageIfNeeded();
    }

    /**
     * 获取URI
     */
    public String getUri() {
        return uri;
    }

    /**
     * 设置默认图
     */
    public void setDefaultDrawable(Drawable defaultDrawable) {
        // A null argument is ignored and keeps the current default drawable; a new one takes the
        // current bounds at once.
        if (null != defaultDrawable) {
            this.defaultDrawable = defaultDrawable;
            updateDefaultDrawableBounds(getBounds());
            updateColorFilter();
            invalidateSelf();
        }
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * 置空已经加载成功的图片
     */
    public void release() {
        // loadingState is left untouched, so callers wanting a fresh load reset it themselves, as
        // setUri and setVisible do.
        loadedBitmap = null;
        if (null != bitmapPaint) {
            bitmapPaint.setShader(null);
        }
        shader = null;
        invalidateSelf();
    }

    /**
     * 满足条件时启动加载
     */
    private void reloadImageIfNeeded() {
        // ignoreAttach bypasses the visibility, callback and bounds checks, but the state must
        // still be INITIALIZED, so a LOADING, LOADED or FAILED drawable is never restarted from
        // here.
        if ((ignoreAttach ||
                (isVisible() &&
                        getCallback() != null &&
                        boundChangedBefore))
                && loadingState == STATE_INITIALIZED) {

            startLoading();
        }
    }

    private void setLoadingState(@LoadingStates int state) {
        this.loadingState = state;
    }

    private void startLoading() {
        ResourceLoader loader = null == loaderRef ? null : loaderRef.get();
        // Requires a live loader, a non-empty URI and state INITIALIZED; otherwise nothing happens
        // and the state is unchanged.
        if (null != loader && null != uri && !TextUtils.isEmpty(uri) && this.loadingState == STATE_INITIALIZED) {
            Rect bounds = getBounds();

            IImageLoader cacheManager = null == cacheManagerRef ? null : cacheManagerRef.get();
            // The current bounds size is passed as the target size, so with ignoreAttach and no
            // bounds set yet it is 0 by 0.
            Bitmap bitmap = loader.getCached(cacheManager, uri, bounds.width(), bounds.height(), 0);
            // A cache hit answers synchronously, without entering LOADING or incrementing the
            // counter.
            if (bitmap != null) {
                // 1 表示命中缓存
                onResponse(1, bitmap);
            } else {
                setLoadingState(STATE_LOADING);

                // The counter is pre-incremented so this request's adapter holds the newest value;
                // any earlier adapter then fails the equality check in BitmapDataAdapter.
                loader.load(cacheManager, uri,
                        new BitmapDataAdapter(this, ++currentLoadingCounter),
                        imageProcessor,
                        bounds.width(),
                        bounds.height(),
                        tag, 0);
            }
        }
    }

    private void cancelCurrentLoading() {
        ResourceLoader loader = null == loaderRef ? null : loaderRef.get();
        // Only a LOADING request with a live loader is cancelled; bumping the counter before
        // cancel makes the adapter drop any answer that still arrives.
        if (STATE_LOADING == loadingState && null != loader) {
            loadingState = STATE_INITIALIZED;
            ++currentLoadingCounter;
            resetTransitionState();
            loader.cancel(tag);
            invalidateSelf();
        }
    }

    private void resetTransitionState() {
        // A zero timestamp means no fade is running; alpha returns to full so the bitmap is not
        // left half transparent.
        transitionStartTimestamp = 0;
        if (bitmapPaint != null && bitmapPaint.getAlpha() != 255) {
            bitmapPaint.setAlpha(255);
        }
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Without a shader, because there is no bitmap yet or it was released, only the default
        // drawable is painted; when one exists, any pending fade is cleared as well.
        if (bitmapPaint == null || shader == null) {
            if (defaultDrawable != null) {
                defaultDrawable.draw(canvas);
                transitionStartTimestamp = 0;
            }
        } else {
            if (transitionStartTimestamp > 0) {
                long current = System.currentTimeMillis();
                // Example: with the default 280 ms and 140 ms elapsed, ratio is 0.5 and alpha
                // becomes 127.
                float ratio = (float) (current - transitionStartTimestamp) / transitionDuration;
                if (ratio < 0 || ratio > 1) { // 超出范围时直接结束动画
                    ratio = 1;
                }

                bitmapPaint.setAlpha((int) (ratio * 255));

                // While the fade runs, the default drawable is painted underneath and
                // invalidateSelf requests another frame; the last frame clears the timestamp and
                // paints at alpha 255.
                if (ratio >= 1) {
                    transitionStartTimestamp = 0;
                } else {
                    if (defaultDrawable != null) {
                        defaultDrawable.draw(canvas);
                    }
                    invalidateSelf();
                }
            }
            // A negative cornerRadius gives square corners; otherwise both corner radii equal
            // cornerRadius.
            if (cornerRadius < 0) {
                canvas.drawRect(roundedBounds, bitmapPaint);
            } else {
                canvas.drawRoundRect(roundedBounds, cornerRadius, cornerRadius, bitmapPaint);
            }
        }
    }

    @Override
    public int getIntrinsicHeight() {
        // The default drawable's size takes priority over the bitmap's; -1 means no intrinsic
        // size.
        return defaultDrawable != null ? defaultDrawable.getIntrinsicHeight() :
                (loadedBitmap != null ? loadedBitmap.getHeight() : -1);
    }

    @Override
    public int getIntrinsicWidth() {
        return defaultDrawable != null ? defaultDrawable.getIntrinsicWidth() :
                (loadedBitmap != null ? loadedBitmap.getWidth() : -1);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateDefaultDrawableBounds(bounds);
        // Passing 0 only refits the matrix to the new bounds and reuses the shader, so no new fade
        // starts; the load conditions are then checked again.
        rebuildShader(0);
        reloadImageIfNeeded();
    }

    private void updateDefaultDrawableBounds(Rect bounds) {
        if (null != defaultDrawable) {
            defaultDrawable.setBounds(bounds);
        }
    }


    @Override
    public void setAlpha(int alpha) {
        // 透明度由渐入动画控制，忽略外部设置
    }


    @Override
    public void setColorFilter(ColorFilter cf) {
        // The filter is stored so a paint created later still receives it; only the bitmap paint
        // is filtered, not the default drawable.
        this.colorFilter = cf;
        updateColorFilter();
    }

    private void updateColorFilter() {
        if (null != this.bitmapPaint) {
            bitmapPaint.setColorFilter(colorFilter);
        }
    }

    @Override
    public void clearColorFilter() {
        super.clearColorFilter();
        this.colorFilter = null;
        updateColorFilter();
    }

    @Override
    public int getOpacity() {
        // Always translucent, since the fade and the rounded corners leave partly transparent
        // pixels.
        return PixelFormat.TRANSLUCENT;
    }

    void onResponse(int code, Bitmap response) {
        // Codes 0 and 1 install the bitmap, with 1 skipping the fade; any code other than 0, 1 or
        // 3 marks FAILED without clearing a bitmap already shown.
        switch (code) {
            case 0:
            case 1: // 1 表示命中缓存，不做渐入动画
                loadedBitmap = response;
                setLoadingState(STATE_LOADED);
                rebuildShader(FLAG_FORCE_REBUILD_SHADER |
                        (1 == code ? FLAG_IGNORE_TRANSITION : 0));

                // The user callback receives code 0 for cache hits as well as fresh loads, and
                // only if it has not been collected.
                IDataAdapter<Bitmap> callback = null == bitmapCallbackRef ? null : bitmapCallbackRef.get();
                if (null != callback) {
                    callback.onResponse(0, null, loadedBitmap);
                }
                break;
            case 3: // 保持当前状态
                break;
            default: // Failed
                setLoadingState(STATE_FAILED);
                break;
        }
    }

    private void rebuildShader(int flag) {
        boolean forceRebuildShader = FlagUtils.isFlagEnabled(flag, FLAG_FORCE_REBUILD_SHADER);
        boolean ignoreTransition = FlagUtils.isFlagEnabled(flag, FLAG_IGNORE_TRANSITION);

        // The paint is created lazily and picks up the stored color filter. An existing paint
        // drops its shader first and gets it back below only when a bitmap exists.
        if (null == bitmapPaint) {
            bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            updateColorFilter();
        } else {
            bitmapPaint.setShader(null);
        }

        if (loadedBitmap == null) {
            transitionStartTimestamp = 0;
            return;
        }

        // A new shader starts a fade only when fades are enabled, the drawable is visible and
        // FLAG_IGNORE_TRANSITION was not passed.
        if (null == shader || forceRebuildShader) {
            shader = new BitmapShader(loadedBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            transitionStartTimestamp = transitionEnabled &&
                    isVisible() &&
                    !ignoreTransition ?
                    System.currentTimeMillis() :
                    0;
        }
        if (bitmapPaint.getShader() != shader) {
            bitmapPaint.setShader(shader);
        }
        Rect bounds = getBounds();

        int dwidth = loadedBitmap.getWidth();
        int dheight = loadedBitmap.getHeight();

        int left = bounds.left;
        int top = bounds.top;

        localMatrix.reset();

        float widthScale = bounds.width() / (float) dwidth;
        float heightScale = bounds.height() / (float) dheight;

        // The larger scale makes the bitmap cover the bounds. Example: bounds of 200x100 and a
        // 100x100 bitmap give scales 2 and 1, so scale 2 yields a 200x200 image. CENTER_CROP then
        // shifts it by (100-200)/2 = -50 vertically, cropping 50 pixels at the top and at the
        // bottom.
        float scale = Math.max(widthScale, heightScale);

        // With empty roundedBounds the matrix stays at identity.
        if (roundedBounds.width() > 0 && roundedBounds.height() > 0) {
            // FIT_START and FIT_END use the same covering scale and centre horizontally, aligning
            // the top or the bottom edge. FIT_CENTER behaves like CENTER_CROP here, and every
            // other scale type stretches each axis to the bounds independently.
            if (scaleType == ImageView.ScaleType.FIT_START) {
                localMatrix.preScale(scale, scale);
                localMatrix.postTranslate((bounds.width() - dwidth * scale) / 2.0F + left, top);
            } else if (scaleType == ImageView.ScaleType.FIT_END) {
                localMatrix.preScale(scale, scale);
                localMatrix.postTranslate((bounds.width() - dwidth * scale) / 2.0F + left,
                        bounds.height() - dheight * scale + top);
            } else if (scaleType == ImageView.ScaleType.FIT_CENTER
                    || scaleType == ImageView.ScaleType.CENTER_CROP) {
                localMatrix.preScale(scale, scale);
                localMatrix.postTranslate((bounds.width() - dwidth * scale) / 2.0F + left,
                        (bounds.height() - dheight * scale) / 2.0F + top);
            } else {
                localMatrix.preScale(widthScale, heightScale);
                localMatrix.postTranslate(left, top);
            }
        }
        shader.setLocalMatrix(localMatrix);


        invalidateSelf();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {

        if ((ignoreVisibilityChange || visible) && loadingState == STATE_INITIALIZED &&
                (ignoreAttach ||
                        (getCallback() != null &&
                                boundChangedBefore))) {

            startLoading();
        } else if (!visible && !ignoreVisibilityChange) {
            if (STATE_LOADING == loadingState) {
                cancelCurrentLoading();
            }
            setLoadingState(STATE_INITIALIZED);
            release();
        }
        // Any running fade is cut short to full alpha on every visibility change.
        if (transitionStartTimestamp != 0) {
            resetTransitionState();
        }
        return super.setVisible(visible, restart);
    }

    /**
     * 撤销正在进行的加载，并在满足条件时重新开始
     */
    public void reload() {
        // cancelCurrentLoading resets only a LOADING state, so for a LOADED or FAILED drawable
        // reload starts nothing.
        cancelCurrentLoading();
        reloadImageIfNeeded();
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        // Refits the matrix to the new scale type without creating a shader, so no fade restarts.
        rebuildShader(0);
    }

    public void setCacheManager(IImageLoader cacheManager) {
        // Held weakly like the loader; once it is collected, null is handed to the loader as the
        // cache.
        this.cacheManagerRef = new WeakReference<>(cacheManager);
    }

    public IImageProcessor getImageProcessor() {
        return imageProcessor;
    }

    public void setImageProcessor(IImageProcessor imageProcessor) {
        this.imageProcessor = imageProcessor;
    }

    public void setBitmapCallback(IDataAdapter<Bitmap> adapter) {
        // Held weakly, so the caller must keep the callback reachable or it silently stops being
        // notified.
        this.bitmapCallbackRef = new WeakReference<>(adapter);
    }

    public boolean isLoaded() {
        return STATE_LOADED == loadingState;
    }

    @Nullable
    public Bitmap getLoadedBitmap() {
        return loadedBitmap;
    }


    /**
     * Holds the drawable weakly so a pending request does not keep it alive, and remembers the
     * counter value of its own request; answers are forwarded only while that value is still
     * current.
     */
    private static class BitmapDataAdapter extends DataAdapter<Bitmap> {

        private final WeakReference<RemoteDrawable> ref;
        private final int counterAtTheMoment;

        public BitmapDataAdapter(RemoteDrawable remoteDrawable, int counterAtTheMoment) {
            this.counterAtTheMoment = counterAtTheMoment;
            ref = new WeakReference<>(remoteDrawable);
        }

        @Override
        public void onResponse(int code, String msg, Bitmap response) {
            RemoteDrawable remoteDrawable = ref.get();

            if (null != remoteDrawable) {
                if (remoteDrawable.currentLoadingCounter == counterAtTheMoment) {
                    remoteDrawable.onResponse(code, response);
                }
            }
        }

        @Override
        public void onPostResponse(int method, Object customObj) {
            super.onPostResponse(method, customObj);
            RemoteDrawable remoteDrawable = ref.get();
            if (null != remoteDrawable) {
                // The same counter check applies here, so a cancelled or superseded request
                // notifies no user callback.
                if (remoteDrawable.currentLoadingCounter == counterAtTheMoment) {
                    IDataAdapter<Bitmap> callback = null == remoteDrawable.bitmapCallbackRef ?
                            null :
                            remoteDrawable.bitmapCallbackRef.get();
                    if (null != callback) {
                        callback.onPostResponse(method, customObj);
                    }
                }
            }
        }
    }
}
