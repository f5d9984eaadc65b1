/*
 * Draws a fixed string with one anti-aliased, centre-aligned paint, and reports the text's
 * measured width and font height as its intrinsic size.
 */
package com.taldario.fw.graphics.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A line of text drawn centred in the bounds.
 */
public class TextDrawable extends Drawable {
    private final String mText;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextDrawable(String text, int textColor, float textSize) {
        mText = text;
        mPaint.setColor(textColor);
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Centre alignment handles x; for y, ascent is negative, so with ascent -30 and descent 8
        // the baseline sits 11 below the centre, putting the text's middle on it.
        canvas.drawText(mText, b.exactCenterX(), b.exactCenterY() - (fm.ascent + fm.descent) / 2, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) Math.ceil(mPaint.measureText(mText));
    }

    @Override
    public int getIntrinsicHeight() {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // descent minus ascent is the font's full line height, rounded up.
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the text leaves most pixels uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
