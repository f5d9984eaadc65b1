/*
 * Implements IViewHacker by calling the public View setters directly, one property at a time;
 * ICSViewHacker falls back to these methods once its reflection path is disabled.
 */
package com.taldario.fw.graphics;

import android.view.View;

public class FallbackViewHacker implements IViewHacker {

    @Override
    public void setScaleXY(View view, float scaleX, float scaleY) {
        view.setScaleX(scaleX);
        view.setScaleY(scaleY);
    }

    @Override
    public void setTranslationXY(View view, float translationX, float translationY) {
        view.setTranslationX(translationX);
        view.setTranslationY(translationY);
    }

    /**
     * Sets only the X translation, so the Y translation keeps its current value.
     */
    @Override
    public void setScaleXYTranslationX(View view, float scaleX, float scaleY, float translationX) {
        view.setScaleX(scaleX);
        view.setScaleY(scaleY);
        view.setTranslationX(translationX);
    }

}
