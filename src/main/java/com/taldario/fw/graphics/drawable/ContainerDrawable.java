package com.taldario.fw.graphics.drawable;

import android.graphics.drawable.Drawable;

/**
 * A drawable that shows another one in its bounds.
 */
public abstract class ContainerDrawable extends Drawable {

    public abstract Drawable getDrawable();
}
