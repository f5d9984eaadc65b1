package com.taldario.fw.view.api;

import android.graphics.Rect;

/**
 * Any view implement this interface means that it supports "drawing bounds" change.
 */
public interface IDrawingBoundsChangable {
    /**
     * Set drawing bounds
     * 
     * @param bounds
     */
    void setDrawingBounds(Rect bounds);
}
