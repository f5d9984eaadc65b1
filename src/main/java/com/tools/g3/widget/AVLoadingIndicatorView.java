/*
 * Draws three dots side by side, each in its own third of the width, and makes one of them larger
 * every 250 ms.
 */
package com.tools.g3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A loading spinner: three dots that pulse in turn.
 */
public class AVLoadingIndicatorView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(0xFFFFFFFF);
    }

    public void setIndicatorColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each dot gets a sixth of the width as radius room; for 120 by 40 px, min(20, 20) times
        // 0.8 gives 16.
        float radius = Math.min(getWidth() / 6f, getHeight() / 2f) * 0.8f;
        // The phase steps 0, 1, 2 once per 250 ms of wall time, so the large dot moves right and
        // wraps.
        int phase = (int) ((System.currentTimeMillis() / 250) % 3);
        for (int i = 0; i < 3; i++) {
            float scale = i == phase ? 1f : 0.6f;
            // Centers sit at 1/6, 3/6 and 5/6 of the width; the other dots are drawn at 0.6 of the
            // radius.
            canvas.drawCircle(getWidth() * (2 * i + 1) / 6f, getHeight() / 2f, radius * scale, mPaint);
        }
        // Schedules the next frame, so the view redraws as long as it is drawn.
        postInvalidateDelayed(250);
    }
}
