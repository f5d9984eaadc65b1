package com.taldario.fw.view.animation;

import android.view.animation.Interpolator;

public class LightBounceInterpolator implements Interpolator {
	
	private static float bounce(float t) {
	    return t * t * 6.0f;
	  }

	  public float getInterpolation(float t) {
	    // _b(t) = t^2 * 6
	    // bs(t) = _b(t) for t < 0.3535
	    // bs(t) = _b(t - 0.54719) + 0.7 for t < 0.7408
	    // bs(t) = _b(t - 0.8526) + 0.9 for t < 0.9644
	    // bs(t) = _b(t - 1.0435) + 0.95 otherwise
	    // t' = t*1.1226
	    t *= 1.1226f;
	    // Later segments are parabolas whose low points are 0.7, 0.9 and 0.95, so each bounce is
	    // smaller. For example, input 0.3 gives t 0.3368 and a result of 0.68.
	    if (t < 0.3535f) {
	      return bounce(t);
	    } else if (t < 0.7408f) {
	      return bounce(t - 0.54719f) + 0.7f;
	    } else if (t < 0.9644f) {
	      return bounce(t - 0.8526f) + 0.9f;
	    } else {
	      return bounce(t - 1.0435f) + 0.95f;
	    }
	  }

}
