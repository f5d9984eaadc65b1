/*
 * Plain mutable holder of the layout numbers and text paint that view contexts read. Contexts keep
 * a reference to it, so edits reach all of them.
 */
package com.taldario.component.icon;

import android.text.TextPaint;

public class BaseViewContext {
    public int width;
    public int height;
    public int iconLeftMargin;
    public int iconTopMargin;
    public int iconWidth;
    public int iconHeight;
    public int textWidth;
    public int textLeftMargin;
    public int textTopMargin;
    public TextPaint textPaint;
    public int maxLines;
}
