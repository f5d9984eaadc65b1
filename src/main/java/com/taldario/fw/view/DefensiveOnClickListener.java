/*
 * Click listener that passes a click to onDefensiveClick only when CommonUtils.isContextStable
 * accepts the view and the minimum interval, 500 ms by default, has passed since the last click
 * that was passed on; other clicks are dropped.
 */
package com.taldario.fw.view;

import android.view.View;

import com.taldario.fw.utils.CommonUtils;

public abstract class DefensiveOnClickListener implements View.OnClickListener {

    private static final String TAG = "DefensiveOnClickListener";

    private long lastClickTime = 0;
    private final long MINIMUM_CLICK_INTERVAL;


    public DefensiveOnClickListener() {
        MINIMUM_CLICK_INTERVAL = 500;
    }

    public DefensiveOnClickListener(long minimumClickInterval) {
        MINIMUM_CLICK_INTERVAL = minimumClickInterval;
    }


    @Override
    public void onClick(View v) {

        if (CommonUtils.isContextStable(v)) {
            long now = System.currentTimeMillis();
            // Only clicks that are passed on update lastClickTime. With a 500 ms interval and a
            // last click at 1000, a click at 1300 is dropped and one at 1500 goes through.
            if (Math.abs(now - lastClickTime) >= MINIMUM_CLICK_INTERVAL) {
                lastClickTime = now;
                onDefensiveClick(v);
            }
        }
    }

    public abstract void onDefensiveClick(View v);
}
