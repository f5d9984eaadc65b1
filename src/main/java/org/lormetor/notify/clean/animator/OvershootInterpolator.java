package org.lormetor.notify.clean.animator;

import android.view.animation.Interpolator;

public class OvershootInterpolator implements Interpolator {
	private float mTension = OV_TENSION;
	private static final float OV_TENSION = 1.3f;

	/**
	 * Divides the current tension, so repeated calls compound: 1.3 with distance 2 gives 0.65,
	 * then 0.325. A distance of zero or less resets it to 1.3.
	 */
	public void setDistance(int distance) {
		mTension = distance > 0 ? mTension / distance : OV_TENSION;
	}

	/**
	 * Call this for zero tension to disable the initial settle.
	 */
	public void disableSettle() {
		mTension = 0.f;
	}

	@Override
	public float getInterpolation(float t) {
		// _o(t) = t * t * ((tension + 1) * t + tension)
		// o(t) = _o(t - 1) + 1
		t -= 1.0f;
		// Maps 0 to 0 and 1 to 1. With tension 1.3 the curve peaks near 1.06 around t = 0.62, then
		// settles.
		return t * t * ((mTension + 1) * t + mTension) + 1.0f;
	}

	public void setTension(float tension) {
		mTension = tension;
	}
}
