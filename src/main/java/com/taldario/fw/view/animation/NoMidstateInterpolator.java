/*
 * Stays at 0 until input reaches 0.99, then jumps straight to 1.
 */
package com.taldario.fw.view.animation;

import android.view.animation.Interpolator;

public class NoMidstateInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		return input < 0.99 ? 0 : 1;
	}

}
