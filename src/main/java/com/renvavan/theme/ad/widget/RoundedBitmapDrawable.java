/*
 * Draws a bitmap through a BitmapShader into the inherited roundedBounds, as a rounded or plain
 * rectangle. When the shader is newly built while the drawable is visible, the bitmap fades in
 * over transitionDuration milliseconds. rebuildShader is the central step, called from the
 * constructors, bounds changes, color filter changes and setScaleType. It prepares the paint, sets
 * the color filter, creates the shader when needed and, for CLAMP tiling, computes the matrix that
 * scales and positions the bitmap. draw then moves the paint alpha along the fade and keeps
 * invalidating itself until the fade ends.
 */
package com.renvavan.theme.ad.widget;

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

import com.taldario.fw.graphics.drawable.AbsRoundedDrawable;
import com.taldario.fw.utils.FlagUtils;

/**
 * RoundedBitmapDrawable描述：
 * 支持以下功能
 * 1.加载图片的时候，渐变显示。
 * 2.支持Round矩形
 */
public class RoundedBitmapDrawable extends AbsRoundedDrawable {

    private static final String TAG = "prometheus.drawable";

    /**
     * Makes rebuildShader create a new BitmapShader even when one exists.
     */
    private static final int FLAG_FORCE_REBUILD_SHADER = 1 << 0;
    /**
     * Makes rebuildShader skip the fade-in, so the bitmap appears at full alpha.
     */
    private static final int FLAG_IGNORE_TRANSITION = 1 << 1;

    private String name;
    private Bitmap loadedBitmap;//bitmap
    private long transitionStartTimestamp;//过渡动画开始时间戳
    /**
     * Fade-in length in milliseconds.
     */
    private long transitionDuration = 280;//过渡动画持续时长
    private boolean transitionEnabled = true;
    private Paint bitmapPaint;
    private ColorFilter colorFilter;
    private Matrix localMatrix = new Matrix();
    private Shader.TileMode tileMode = Shader.TileMode.CLAMP;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    private Shader shader;

    public RoundedBitmapDrawable(Bitmap loadedBitmap) {
        this.loadedBitmap = loadedBitmap;
        // The shader is built without a fade, so the first draw shows the bitmap fully opaque.
        rebuildShader(FLAG_FORCE_REBUILD_SHADER | FLAG_IGNORE_TRANSITION);
    }

    public RoundedBitmapDrawable(Bitmap loadedBitmap, Shader.TileMode tileMode) {
        this.loadedBitmap = loadedBitmap;
        this.tileMode = tileMode;
        rebuildShader(FLAG_FORCE_REBUILD_SHADER | FLAG_IGNORE_TRANSITION);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Drops the bitmap and shader. Afterwards draw paints nothing, and the intrinsic sizes report
     * -1.
     */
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

        if (bitmapPaint == null || this.shader == null) {

            // With no shader there is nothing to fade, so any pending fade is cleared.
            transitionStartTimestamp = 0;

        } else {

            if (transitionStartTimestamp > 0) {

                long currentTimeStamp = System.currentTimeMillis();
                // Fraction of the fade that has elapsed. For example, 140 ms into a 280 ms fade
                // gives 0.5 and alpha 127. A value outside 0..1, such as one from a clock that
                // moved backwards, jumps straight to full alpha 255.
                float ratio = (float) (currentTimeStamp - transitionStartTimestamp) / transitionDuration;
                if (ratio < 0 || ratio > 1) {
                    ratio = 1.0f;
                }
                bitmapPaint.setAlpha((int) (255 * ratio));
                if (ratio >= 1.0f) {//过渡动画执行完毕。
                    transitionStartTimestamp = 0;
                } else {
                    // Requests another frame so the alpha keeps rising until the fade ends.
                    invalidateSelf();//如果还在执行动画的过程中，继续调用invalidateSelf
                }
            }

            // A negative radius means square corners.
            if (cornerRadius < 0) {
                canvas.drawRect(roundedBounds, bitmapPaint);
            } else {
                canvas.drawRoundRect(roundedBounds, cornerRadius, cornerRadius, bitmapPaint);
            }
        }
    }

    @Override
    public int getIntrinsicHeight() {
        // -1 tells callers the drawable has no intrinsic size when there is no bitmap.
        return loadedBitmap != null ? loadedBitmap.getHeight() : -1;
    }

    @Override
    public int getIntrinsicWidth() {
        return loadedBitmap != null ? loadedBitmap.getWidth() : -1;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Passing no flags keeps the existing shader and starts no fade. Only the matrix is
        // recomputed for the new bounds.
        rebuildShader(0);
    }

    /**
     * The paint alpha is reserved for the fade-in, so alpha set from outside has no effect.
     */
    @Override
    public void setAlpha(int alpha) {
        // 不设置透明度，透明度全部留给bitmapPaint处理，用于处理图片过渡动画的显示
    }

    @Override
    public void clearColorFilter() {
        super.clearColorFilter();
        colorFilter = null;
        // A color filter change rebuilds the shader but does not fade the bitmap in again.
        rebuildShader(FLAG_FORCE_REBUILD_SHADER | FLAG_IGNORE_TRANSITION);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        this.colorFilter = cf;
        rebuildShader(FLAG_FORCE_REBUILD_SHADER | FLAG_IGNORE_TRANSITION);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because of the fade and the rounded corners.
        return PixelFormat.TRANSLUCENT;
    }

    private void rebuildShader(int controlFlags) {

        final boolean forceRebuildShader = FlagUtils.isFlagEnabled(controlFlags, FLAG_FORCE_REBUILD_SHADER);
        final boolean ignoreTransition = FlagUtils.isFlagEnabled(controlFlags, FLAG_IGNORE_TRANSITION);

        if (bitmapPaint == null) {
            bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        } else {
            // The old shader is detached here and reattached below once it is known which shader
            // to use.
            bitmapPaint.setShader(null);
        }
        bitmapPaint.setColorFilter(this.colorFilter);

        if (loadedBitmap == null) {//bitmap为null，显示透明色

            // With no bitmap the paint has no shader, and nothing is drawn.
            transitionStartTimestamp = 0;

        } else {//bitmap不为null，加载并支持过渡动画。

            if (this.shader == null || forceRebuildShader) {
                this.shader = new BitmapShader(loadedBitmap, tileMode, tileMode);
                //设置过渡动画开始的时间戳
                transitionStartTimestamp = transitionEnabled && isVisible() && !ignoreTransition ? System.currentTimeMillis() : 0;
            }

            if (bitmapPaint.getShader() != this.shader) {//设置bitmapPaint上面绘制的bitmpShader
                bitmapPaint.setShader(this.shader);
            }

            Rect bounds = getBounds();
            int bmpWidth = loadedBitmap.getWidth();
            int bmpHeight = loadedBitmap.getHeight();
            int dxOffset = bounds.left;
            int dyOffset = bounds.top;
            // Only CLAMP tiling gets a fitted matrix. Other tile modes keep the shader's current
            // matrix, so the bitmap repeats from the shader's origin.
            if (tileMode == Shader.TileMode.CLAMP) {
                localMatrix.reset();
                float scaleW = (float) bounds.width() / bmpWidth;
                float scaleH = (float) bounds.height() / bmpHeight;
                // The larger of the two scales makes the bitmap cover the bounds. For example,
                // bounds of 200x100 and a bitmap of 100x100 give scale 2, a 200x200 image and,
                // when centered, a y offset of (100-200)/2 = -50, which crops 50 pixels at the top
                // and bottom.
                final float scale = Math.max(scaleW, scaleH);
                // When roundedBounds is empty, the matrix stays at the identity set by reset.
                if (roundedBounds.width() > 0 && roundedBounds.height() > 0) {
                    // Centered horizontally, with the top edge aligned to the bounds.
                    if (scaleType == ImageView.ScaleType.FIT_START) {
                        localMatrix.preScale(scale, scale);
                        localMatrix.postTranslate((bounds.width() - bmpWidth * scale) / 2 + dxOffset, dyOffset);
                    } else if (scaleType == ImageView.ScaleType.FIT_END) {
                        // Centered horizontally, with the bottom edge aligned to the bounds.
                        localMatrix.preScale(scale, scale);
                        localMatrix.postTranslate((bounds.width() - bmpWidth * scale) / 2 + dxOffset, bounds.height() - bmpHeight * scale + dyOffset);
                    } else if (scaleType == ImageView.ScaleType.FIT_CENTER ||
                            scaleType == ImageView.ScaleType.CENTER_CROP) {
                        localMatrix.preScale(scale, scale);
                        localMatrix.postTranslate((bounds.width() - bmpWidth * scale) / 2 + dxOffset, (bounds.height() - bmpHeight * scale) / 2 + dyOffset);
                    } else {
                        // Any other scale type stretches each axis on its own to fill the bounds
                        // exactly, without cropping.
                        localMatrix.preScale(scaleW, scaleH);
                        localMatrix.postTranslate(dxOffset, dyOffset);
                    }
                }
                this.shader.setLocalMatrix(localMatrix);
            }
            // Every rebuild that has a bitmap triggers a redraw.
            invalidateSelf();
        }
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        // A scale type change only recomputes the matrix and starts no fade.
        rebuildShader(0);
    }
}
