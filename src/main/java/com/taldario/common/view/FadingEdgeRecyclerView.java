/*
 * RecyclerView that fades its top and bottom edges. Each draw renders the children into an
 * offscreen layer, then paints a vertical gradient with DST_IN, which keeps the content's alpha
 * only where the gradient is opaque. onLayout rebuilds the gradient whenever the measured size
 * changes and turns on a hardware layer once. Detaching turns the layer off, so the next layout
 * turns it on again.
 */
package com.taldario.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.taldario.fw.utils.CommonUtils;

public class FadingEdgeRecyclerView extends EnhancedRecyclerView {
    private int mFadingEdgeHeight;
    /**
     * Only the alpha of these colors matters under DST_IN.
     */
    private static final int mTransparent = 0x00000000;
    private static final int mOpaque = 0xFF000000;

    private Paint mTopGradientPaint;
    private int mLastWidth;
    private int mLastHeight;
    private boolean hardwareLayerEnabled;

    public FadingEdgeRecyclerView(Context context) {
        this(context, null);
    }

    public FadingEdgeRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FadingEdgeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mFadingEdgeHeight = CommonUtils.dip2px(getContext(), 16);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        final int height = getMeasuredHeight();
        final int width = getMeasuredWidth();

        // Zero sizes are skipped, so the shader stays null and the list draws unfaded until a real
        // size is known.
        if (height > 0 && width > 0 && (mLastHeight != height || mLastWidth != width)) {
            mLastWidth = width;
            mLastHeight = height;
            initializeShader();
        }
        if (!hardwareLayerEnabled) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
            hardwareLayerEnabled = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (hardwareLayerEnabled) {
            hardwareLayerEnabled = false;
            setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }
    private void initializeShader() {
        // For example, a 48px edge on an 800px list gives a scale of 0.06, so alpha rises over 0
        // to 0.06 of the height and falls over 0.94 to 1.
        final float scale = (float) mFadingEdgeHeight / mLastHeight;
        final Shader topShader = new LinearGradient(0, 0, 0, mLastHeight,
                new int[]{mTransparent, mOpaque, mOpaque, mTransparent},
                new float[]{0, scale, 1 - scale, 1},
                Shader.TileMode.CLAMP);

        mTopGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTopGradientPaint.setShader(topShader);
        mTopGradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The layer confines DST_IN to the list's own pixels, so views behind it are not erased.
        int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(),
                null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);

        if (mTopGradientPaint != null) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), mTopGradientPaint);
        }

        canvas.restoreToCount(sc);
    }
}
