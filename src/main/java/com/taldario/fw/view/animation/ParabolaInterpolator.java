/*
 * Starts at 0.8 and follows a downward parabola, clamped to 1 at the top and snapped to 0 near
 * both ends.
 */
package com.taldario.fw.view.animation;

import android.view.animation.Interpolator;

public class ParabolaInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		float res;
		if (input < 0.01f) {
			res = 0;
		} else {
			float top = 0.8f;
			// At input 1 this gives -3.1 + 2.3 + 0.8 = 0, so the curve ends at 0.
			res = -3.1f * input * input + 2.3f * input + top; 
			
			if (res < 0.01f) {
				res = 0;
			} else if (res > 1) {
				res = 1;
			}
		}
		return res;
	}


}
