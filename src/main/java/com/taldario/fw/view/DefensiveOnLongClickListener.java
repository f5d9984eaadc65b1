/*
 * Long-click counterpart of DefensiveOnClickListener: the same context check and the same 500 ms
 * default interval decide whether onDefensiveLongClick runs.
 */
package com.taldario.fw.view;

import android.view.View;

import com.taldario.fw.utils.CommonUtils;

public abstract class DefensiveOnLongClickListener implements View.OnLongClickListener {

	private static final String TAG = "fw.OnLongClickListener";
	
	private long lastClickTime = 0;
	private final long MINIMUM_CLICK_INTERVAL;
	
	public DefensiveOnLongClickListener() {
		MINIMUM_CLICK_INTERVAL = 500;
	}
	
	public DefensiveOnLongClickListener(long minimumClickInterval) {
		MINIMUM_CLICK_INTERVAL = minimumClickInterval;
	}

	@Override
	public boolean onLongClick(View v) {
		
		// A long click that is dropped, or whose context is not stable, still returns true, so it
		// counts as consumed and is not passed on.
		boolean handled = true;
		
		if(CommonUtils.isContextStable(v))
		{
			long now = System.currentTimeMillis();
			if (Math.abs(now - lastClickTime) >= MINIMUM_CLICK_INTERVAL) {
				lastClickTime = now;
				handled = onDefensiveLongClick(v);
			}
		}
		
		return handled;
	}
	
	public abstract boolean onDefensiveLongClick(View v);
}
