/*
 * Scales the sine output of CycleInterpolator by (1 - input), so the oscillation shrinks linearly
 * and reaches zero at input 1.
 */
package com.taldario.fw.view.animation;

import android.view.animation.CycleInterpolator;

public class EnhancedCycleInterpolator extends CycleInterpolator {

	public EnhancedCycleInterpolator(float cycle) {
		super(cycle);
	}
	
	@Override
	public float getInterpolation(float input) {
		float res = super.getInterpolation(input);
		return (1-input) * res;
	}

}
