/*
 * Draws a single character centred over a filled circle, both painted with one shared alpha. The
 * constructor fixes the character, its colour and the circle colour in two anti-aliased paints.
 * setAlpha only stores the value, and draw applies it to both paints each frame. The color filter
 * is pushed onto both paints at once.
 */
package com.taldario.fw.graphics.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class CharacterIconDrawable extends Drawable {

  private final String iconText;
  private final Paint iconPaint;
  private final Paint bgPaint;
  private final Rect textBounds = new Rect();

  /**
   * Stored here instead of on the paints because draw reapplies it to both paints every time.
   */
  private int alpha = 0xFF;

  public CharacterIconDrawable(final char c, final int charColor, final int circleBackgroundColor) {
    iconText = String.valueOf(c);

    iconPaint = new Paint();
    iconPaint.setAntiAlias(true);
    iconPaint.setColor(charColor);
    iconPaint.setTypeface(Typeface.SANS_SERIF);
    iconPaint.setTextAlign(Paint.Align.CENTER);

    bgPaint = new Paint();
    bgPaint.setAntiAlias(true);
    bgPaint.setColor(circleBackgroundColor);
  }

  @Override
  public void setAlpha(int alpha) {
    this.alpha = alpha;
    invalidateSelf();
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
    iconPaint.setColorFilter(cf);
    bgPaint.setColorFilter(cf);
    invalidateSelf();
  }

  @Override
  public void clearColorFilter() {
    // Nulls the filter on both paints directly, since the color filter set through setColorFilter
    // lives on the paints.
    super.clearColorFilter();
    iconPaint.setColorFilter(null);
    bgPaint.setColorFilter(null);
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public boolean setVisible(boolean visible, boolean restart) {
    if (visible) invalidateSelf();
    return super.setVisible(visible, restart);
  }

  @Override
  public void draw(Canvas canvas) {
    final Rect bounds = getBounds();
    final float width = (bounds.right - bounds.left);
    final float height = (bounds.bottom - bounds.top);

    final float centerX = width / 2F;
    final float centerY = height / 2F;

    // The circle fits the shorter side: for 100x60 bounds the radius is 30, centred at (left+50,
    // top+30).
    final float radius = Math.min(width, height) / 2F;

    bgPaint.setAlpha(alpha);
    canvas.drawCircle(
        bounds.left + centerX,
        bounds.top + centerY,
        radius,
        bgPaint);

    final float chCenterX = width / 2F;
    final float chCenterY = height / 2F;

    iconPaint.setAlpha(alpha);
    // Text size scales with width only: a 48-pixel-wide icon gets 33.6-pixel text.
    iconPaint.setTextSize(0.7F * width);
    // Measures exactly one character starting at index 0, matching the one-character string built
    // in the constructor.
    iconPaint.getTextBounds(iconText, 0, 1, textBounds);

    final int textHeight = (textBounds.bottom - textBounds.top);

    // Paint.Align.CENTER centres the glyph on chCenterX. The baseline is pushed down by half the
    // measured glyph height, using integer division, so a 25-pixel glyph shifts it by 12.
    canvas.drawText(
        iconText,
        chCenterX,
        chCenterY + (textHeight / 2),
        iconPaint);
  }
}
