/*
 * Keeps ad views mapped to their ImpressionInterface ads in weak maps and polls them on the main
 * looper. addView registers a view and schedules a check. Each check drops ads already recorded,
 * resets the timer of views that aren't visible enough, and starts timing newly visible ones. It
 * records the impression once a view has stayed visible for the ad's minimum time. Checks
 * reschedule themselves while any view is tracked, and clear and destroy empty both maps and
 * cancel the pending check.
 */
package org.galvalor.stark.nativeads.impression;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Watches ad views and records each ad's impression once, when its view has been shown, attached
 * and visible enough for long enough. It checks every 250 ms on the main thread.
 */
public class ImpressionTracker {
    private static final long CHECK_INTERVAL = 250;

    /**
     * Weak keys let a view that is otherwise unreferenced be collected along with its entry, so
     * these maps don't keep ad views alive.
     */
    private final Map<View, ImpressionInterface> mTracked = new WeakHashMap<View, ImpressionInterface>();
    /**
     * Holds when each tracked view was first seen visible enough. The entry is removed as soon as
     * the view falls below the threshold, so timing restarts from zero on the next visible check.
     */
    private final Map<View, TimestampWrapper<ImpressionInterface>> mPending = new WeakHashMap<View, TimestampWrapper<ImpressionInterface>>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mCheck = new Runnable() {
        @Override
        public void run() {
            check();
        }
    };

    public ImpressionTracker(View rootView) {
    }

    public void addView(View view, ImpressionInterface ad) {
        // Adding the same ad again for the same view does nothing, so it does not restart timing.
        if (view == null || ad == null || mTracked.get(view) == ad) {
            return;
        }
        if (ad.isImpressionRecorded()) {
            // The view now shows an ad already counted, so the ad it was tracked for is dropped.
            mTracked.remove(view);
            mPending.remove(view);
            return;
        }
        mTracked.put(view, ad);
        schedule();
    }

    public void clear() {
        mTracked.clear();
        mPending.clear();
        mHandler.removeCallbacks(mCheck);
    }

    public void destroy() {
        clear();
    }

    private void schedule() {
        // Removing first means a call replaces any pending check, so repeated calls within 250 ms
        // push the next check further out instead of stacking checks.
        mHandler.removeCallbacks(mCheck);
        mHandler.postDelayed(mCheck, CHECK_INTERVAL);
    }

    private void check() {
        Iterator<Map.Entry<View, ImpressionInterface>> it = mTracked.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<View, ImpressionInterface> entry = it.next();
            View view = entry.getKey();
            ImpressionInterface ad = entry.getValue();
            if (ad.isImpressionRecorded()) {
                it.remove();
                mPending.remove(view);
                continue;
            }
            if (!isVisible(view, ad.getImpressionMinPercentageViewed())) {
                mPending.remove(view);
                continue;
            }
            TimestampWrapper<ImpressionInterface> since = mPending.get(view);
            // The mInstance check covers a view reused for another ad: the new ad's timer starts
            // fresh instead of inheriting the old ad's time.
            if (since == null || since.mInstance != ad) {
                mPending.put(view, new TimestampWrapper<ImpressionInterface>(ad));
            } else if (SystemClock.uptimeMillis() - since.mCreatedTimestamp >= ad.getImpressionMinTimeViewed()) {
                ad.recordImpression(view);
                ad.setImpressionRecorded();
                it.remove();
                mPending.remove(view);
            }
        }
        // Polling stops once nothing is tracked, and the next addView starts it again.
        if (!mTracked.isEmpty()) {
            schedule();
        }
    }

    private static boolean isVisible(View view, int minPercent) {
        if (view.getVisibility() != View.VISIBLE || view.getParent() == null || view.getWindowToken() == null) {
            return false;
        }
        Rect visible = new Rect();
        if (!view.getGlobalVisibleRect(visible)) {
            return false;
        }
        // Width and height are multiplied as long so that large views can't overflow int.
        long area = (long) view.getWidth() * view.getHeight();
        if (area <= 0) {
            return false;
        }
        long shown = (long) visible.width() * visible.height();
        // A minimum of 0 or less only needs some pixel showing. Otherwise, for example, a 100x200
        // view (area 20000) with a 50% minimum needs shown*100 >= 1000000, that is, at least 10000
        // visible pixels.
        return minPercent <= 0 ? shown > 0 : shown * 100 >= minPercent * area;
    }
}
