/*
 * Builds TextPaint objects that draw glyphs from the bundled icon font at a given pixel size. A
 * lazily created singleton holds the typeface, which is loaded from the application's assets on
 * the first paint request and reused afterwards. Each request still returns a new paint.
 */
package com.taldario.component.iconic;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextPaint;

import com.taldario.fw.base.ExternalInterface;

public class IconicCache {
    private static volatile IconicCache instance;

    /**
     * Default Iconic Typeface
     */
    public static final String ICON_FONT_TTF = "iconic.ttf";

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see only a
     * fully built instance.
     */
    public static IconicCache getInstance() {
        if (instance == null) {
            synchronized (IconicCache.class) {
                if (instance == null)
                    instance = new IconicCache();
            }
        }
        return instance;
    }

    private Typeface typeface;

    @Nullable
    public synchronized TextPaint getCachedPaint(int textSize) {
        // A font size of zero or less is never valid, so such calls get null instead of a paint.
        if (textSize <= 0) {
            return null;
        }
        return create(textSize);
    }

    private synchronized TextPaint create(int textSize) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(ExternalInterface.getApplicationContext().getAssets(), ICON_FONT_TTF);
        }
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // Red is only a starting color, since IconicDrawable sets its own color before every draw.
        paint.setColor(Color.RED);
        paint.setTypeface(typeface);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setUnderlineText(false);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        return paint;
    }

}
