/*
 * Views that accept a shadow drawable and color and expose their Context and Resources.
 */
package com.taldario.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public interface IShadowView {
    void setShadowDrawable(Drawable shadowDrawable, int shadowColor);
    Context getContext();
    Resources getResources();
}
