/*
 * Concrete IconView bound to CommonIconModel and CommonIconViewContext, with all drawing left to
 * IconView.
 */
package com.taldario.component.icon;

import android.content.Context;
import android.graphics.Canvas;

public class CommonIconView extends IconView<CommonIconModel, CommonIconViewContext> {

    public CommonIconView(Context context) {
        super(context);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }
}
