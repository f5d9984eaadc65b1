/*
 * Rises quadratically to 0.25 at input 0.5, then linearly with slope 1.5 to reach 1.
 */
package org.lormetor.notify.clean.animator;

import android.view.animation.Interpolator;

public class RotateInterpolator implements Interpolator {
	@Override
	public float getInterpolation(float input) {
		return (input < 0.5) ? input * input : input * 1.5f - 0.5f;
	}
}
