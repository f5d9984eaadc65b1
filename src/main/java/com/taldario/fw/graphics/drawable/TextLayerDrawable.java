/*
 * Stacks a text drawable over a background as two layers, with the background first so the text
 * paints on top; the first constructor builds the TextDrawable from text, color and size.
 */
package com.taldario.fw.graphics.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * A layer drawable to draw text with a background.
 */
public class TextLayerDrawable extends LayerDrawable {

    public TextLayerDrawable(String text, int textColor, float textSize, Drawable background) {
        this(new TextDrawable(text, textColor, textSize), background);
    }

    public TextLayerDrawable(TextDrawable textDrawable, Drawable background) {
        super(new Drawable[]{background, textDrawable});
    }
}
