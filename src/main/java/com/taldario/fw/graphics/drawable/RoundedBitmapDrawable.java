/*
 * Paints a bitmap through a BitmapShader into the superclass's roundedBounds: a plain rectangle
 * when cornerRadius is negative, a rounded one otherwise. rebuildShader keeps the paint, color
 * filter, shader and local matrix in step with the bitmap, bounds, scale type and tile mode. The
 * constructors, bounds changes, color filter changes and setScaleType all call it. A newly built
 * shader may fade in over transitionDuration, with draw re-invalidating until the alpha reaches
 * 255. release drops the bitmap and shader, and from then on draw paints nothing.
 */
package com.taldario.fw.graphics.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.widget.ImageView;

import com.taldario.fw.utils.FlagUtils;

public class RoundedBitmapDrawable extends AbsRoundedDrawable {

    private static final String TAG = "prometheus.drawable";

    /**
     * Flags for shader rebuilding.
     */
    private static final int FLAG_FORCE_REBUILD_SHADER = 1;
    /**
     * These are bit values, combined with | and tested in rebuildShader; FLAG_IGNORE_TRANSITION
     * stops a rebuild from starting the fade.
     */
    private static final int FLAG_IGNORE_TRANSITION = 1 << 1;

    private long transitionDuration = 280; // ms
    private boolean transitionEnabled = true;

    /**
     * Wall-clock start of the fade-in, or 0 while no fade is running.
     */
    private long transitionStartTimestamp;

    private ColorFilter colorFilter;
    private Bitmap loadedBitmap;
    private String name;

    private Matrix localMatrix = new Matrix();
    private Shader shader;
    private Shader.TileMode tileMode = Shader.TileMode.CLAMP;
    private Paint bitmapPaint;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

    public RoundedBitmapDrawable(Bitmap bitmap){
        loadedBitmap = bitmap;
        rebuildShader(FLAG_FORCE_REBUILD_SHADER | FLAG_IGNORE_TRANSITION);
    }

    public RoundedBitmapDrawable(Bitmap bitmap, Shader.TileMode tileMode) {
        this.loadedBitmap = bitmap;
        this.tileMode = tileMode;
        rebuildShader(FLAG_FORCE_REBUILD_SHADER | FLAG_IGNORE_TRANSITION);
    }

    public void setName(String name){
        this.name = name;
    }

    public String getName(){
        return name;
    }

    public void release() {
        loadedBitmap = null;
        if (bitmapPaint != null) {
            bitmapPaint.setShader(null);
        }
        shader = null;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // There is nothing to paint before a shader exists or after release, and the fade is
        // cleared so it does not resume later.
        if (bitmapPaint == null || shader == null) {
            transitionStartTimestamp = 0L;
            return;
        }

        if (transitionStartTimestamp > 0L) {
            final long currentTime = System.currentTimeMillis();
            // Progress is the fraction of transitionDuration that has passed. A negative value,
            // from the wall clock moving back, counts as finished, as does anything above 1. At
            // 140 ms of the default 280, the paint alpha is 127.
            float progress = ((float) (currentTime - transitionStartTimestamp)) / transitionDuration;
            if (progress < 0) {
                progress = 1.0f;
            } else if (progress > 1.0f) {
                progress = 1.0f;
            }
            final int alpha = (int) (255f * progress);
            bitmapPaint.setAlpha(alpha);
            // Ends the fade once the alpha is full; until then it requests another frame so the
            // fade keeps advancing.
            if (progress >= 1.0f) {
                transitionStartTimestamp = 0L;
            } else {
                invalidateSelf();
            }
        }

        if (cornerRadius < 0) {
            canvas.drawRect(roundedBounds, bitmapPaint);
        } else {
            canvas.drawRoundRect(roundedBounds,
                    cornerRadius,
                    cornerRadius,
                    bitmapPaint);
        }
    }

    @Override
    public int getIntrinsicHeight() {
       // Returns -1 once release has dropped the bitmap, meaning no intrinsic size.
       return (loadedBitmap != null ? loadedBitmap.getHeight() : -1);
    }

    @Override
    public int getIntrinsicWidth() {
        return (loadedBitmap != null ? loadedBitmap.getWidth() : -1);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // A bounds change keeps the existing shader and only recomputes its matrix.
        rebuildShader(0);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void clearColorFilter() {
        super.clearColorFilter();
        colorFilter = null;
        rebuildShader(FLAG_FORCE_REBUILD_SHADER | FLAG_IGNORE_TRANSITION);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        colorFilter = cf;
        rebuildShader(FLAG_FORCE_REBUILD_SHADER | FLAG_IGNORE_TRANSITION);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    private void rebuildShader(final int flags) {
        final boolean forceRebuildShader = FlagUtils.isFlagEnabled(flags, FLAG_FORCE_REBUILD_SHADER);
        final boolean ignoreTransition = FlagUtils.isFlagEnabled(flags, FLAG_IGNORE_TRANSITION);

        if (bitmapPaint == null) {
            bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        } else {
            // The paint is reused, and its shader is detached here and attached again below, so a
            // paint left without a bitmap carries no old shader.
            bitmapPaint.setShader(null);
        }

        bitmapPaint.setColorFilter(colorFilter);

        if (loadedBitmap == null) {
            transitionStartTimestamp = 0;
            return;
        }

        if (shader == null || forceRebuildShader) {
            shader = new BitmapShader(loadedBitmap, tileMode, tileMode);
            // A fade starts only for a newly built shader, and only while transitions are enabled,
            // the drawable is visible and the caller did not pass FLAG_IGNORE_TRANSITION. The
            // constructors and both color filter methods always pass that flag.
            transitionStartTimestamp = transitionEnabled && isVisible() && !ignoreTransition
                    ? System.currentTimeMillis() : 0;
        }

        if (bitmapPaint.getShader() != shader) {
            bitmapPaint.setShader(shader);
        }

        Rect bounds = getBounds();
        int dWidth = loadedBitmap.getWidth();
        int dHeight = loadedBitmap.getHeight();

        int dx = bounds.left;
        int dy = bounds.top;

        float scale;
        float scaleX, scaleY;

        // Only CLAMP gets a fitted local matrix. With other tile modes the matrix is left
        // untouched, so a new shader tiles the bitmap at its own size.
        if (tileMode == Shader.TileMode.CLAMP) {
            localMatrix.reset();

            scaleX = (float)bounds.width() / (float)dWidth;
            scaleY = (float)bounds.height() / (float)dHeight;
            // The larger scale covers the bounds on both axes. A 200x100 bitmap in 100x100 bounds
            // gives scaleX 0.5 and scaleY 1, so scale is 1, and centering shifts x by (100 - 200)
            // / 2 = -50, cropping 50 px on each side.
            scale = Math.max(scaleX, scaleY);

            // While roundedBounds is empty, the matrix stays at its reset state.
            if (roundedBounds.width() > 0 && roundedBounds.height() > 0) {
                // FIT_START and FIT_END still center horizontally, but align the scaled bitmap to
                // the top or the bottom of the bounds.
                if (scaleType == ImageView.ScaleType.FIT_START) {
                    localMatrix.preScale(scale, scale);
                    localMatrix.postTranslate((bounds.width() - dWidth * scale) / 2.0F + dx, dy);
                } else if (scaleType == ImageView.ScaleType.FIT_END) {
                    localMatrix.preScale(scale, scale);
                    localMatrix.postTranslate((bounds.width() - dWidth * scale) / 2.0F + dx, bounds.height() - dHeight * scale + dy);
                } else if (scaleType == ImageView.ScaleType.FIT_CENTER
                        || scaleType == ImageView.ScaleType.CENTER_CROP) {
                    localMatrix.preScale(scale, scale);
                    localMatrix.postTranslate((bounds.width() - dWidth * scale) / 2.0F + dx,
                            (bounds.height() - dHeight * scale) / 2.0F + dy);
                } else {
                    // Any other scale type stretches each axis to the bounds independently.
                    localMatrix.preScale(scaleX, scaleY);
                    localMatrix.postTranslate(dx, dy);
                }
            }

            shader.setLocalMatrix(localMatrix);
        }
        invalidateSelf();
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        rebuildShader(0);
    }
}
