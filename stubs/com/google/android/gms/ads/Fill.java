package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for Google Mobile Ads: the native ads its loads return. There is no ad network here,
 * so every load answers no fill, unless a test's own call queues an ad with {@link #queue}.
 */
public final class Fill {
    static final ConcurrentLinkedQueue<NativeAd> sNative = new ConcurrentLinkedQueue<>();
    static final AtomicInteger sInterstitials = new AtomicInteger();
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Fill() {
    }

    /** Queues an ad: a NativeAppInstallAd or a NativeContentAd. */
    public static void queue(NativeAd ad) {
        sNative.add(ad);
    }

    /** Queues one full-screen ad. */
    public static void queueInterstitial() {
        sInterstitials.incrementAndGet();
    }

    /** Takes one queued full-screen ad; false when none is queued. */
    static boolean takeInterstitial() {
        return sInterstitials.getAndUpdate(n -> n > 0 ? n - 1 : 0) > 0;
    }

    public static void clear() {
        sNative.clear();
        sInterstitials.set(0);
    }
}
