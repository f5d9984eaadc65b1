package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for Facebook Audience Network: the ads its loads return. There is no ad network here,
 * so every load answers no fill, unless a test's own call queues an ad with {@link #queue}.
 */
public final class Fill {
    static final ConcurrentLinkedQueue<String[]> sNative = new ConcurrentLinkedQueue<>();
    static final AtomicInteger sInterstitials = new AtomicInteger();
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Fill() {
    }

    /** Queues one ad: title, body, call to action, icon URL, cover image URL. */
    public static void queue(String title, String body, String callToAction, String iconUrl, String coverUrl) {
        sNative.add(new String[] {title, body, callToAction, iconUrl, coverUrl});
    }

    /** Queues one full-screen ad. */
    public static void queueInterstitial() {
        sInterstitials.incrementAndGet();
    }

    /** Takes one queued full-screen ad; false when none is queued. */
    static boolean takeInterstitial() {
        return sInterstitials.getAndUpdate(n -> n > 0 ? n - 1 : 0) > 0;
    }

    /** Drops queued ads. */
    public static void clear() {
        sNative.clear();
        sInterstitials.set(0);
    }
}
