/*
 * Contract for setting scale and translation on a View, implemented directly and through
 * reflection.
 */
package com.taldario.fw.graphics;

import android.view.View;

public interface IViewHacker
{
	public void setTranslationXY(View view, float translationX, float translationY);

	public void setScaleXY(View view, float scaleX, float scaleY);

	public void setScaleXYTranslationX(View view, float scaleX, float scaleY, float translationX);
}
