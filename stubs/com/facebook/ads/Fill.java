package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for Facebook Audience Network: the ads its loads return. There is no ad network here,
 * so every load answers no fill, unless a test's own call queues an ad with {@link #queue}.
 */
public final class Fill {
    static final ConcurrentLinkedQueue<String[]> sNative = new ConcurrentLinkedQueue<>();
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Fill() {
    }

    /** Queues one ad: title, body, call to action, icon URL, cover image URL. */
    public static void queue(String title, String body, String callToAction, String iconUrl, String coverUrl) {
        sNative.add(new String[] {title, body, callToAction, iconUrl, coverUrl});
    }

    /** Drops queued ads. */
    public static void clear() {
        sNative.clear();
    }
}
