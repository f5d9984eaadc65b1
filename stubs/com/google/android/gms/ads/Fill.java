package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for Google Mobile Ads: the native ads its loads return. There is no ad network here,
 * so every load answers no fill, unless a test's own call queues an ad with {@link #queue}.
 */
public final class Fill {
    static final ConcurrentLinkedQueue<NativeAd> sNative = new ConcurrentLinkedQueue<>();
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Fill() {
    }

    /** Queues an ad: a NativeAppInstallAd or a NativeContentAd. */
    public static void queue(NativeAd ad) {
        sNative.add(ad);
    }

    public static void clear() {
        sNative.clear();
    }
}
