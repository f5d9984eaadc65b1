/*
 * ImageView that, after drawing itself, passes the view and canvas to an optional IDrawEventHooker
 * so extra content can be drawn on top.
 */
package com.taldario.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HookImageView extends ImageView {
    public HookImageView(Context context) {
        super(context);
    }

    public HookImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HookImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected IDrawEventHooker drawEventHooker;

    public void setDrawEventHooker(IDrawEventHooker drawEventHooker) {
        this.drawEventHooker = drawEventHooker;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawEventHooker != null) {
            drawEventHooker.onPostDispatchDraw(this, canvas);
        }
    }

    /**
     * Draws only the image, without calling the hooker; lint's WrongCall check flags direct onDraw
     * calls, hence the suppression.
     */
    @SuppressLint("WrongCall")
    protected void superOnDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
