/*
 * Context and placement id are ignored and nothing is fetched.
 */
package com.facebook.ads;

import android.content.Context;

/** Stand-in for Facebook Audience Network's full-screen ad: no fill unless {@link Fill} holds one. */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean fill = Fill.takeInterstitial();
        Fill.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (fill) {
                    loaded = true;
                    listener.onAdLoaded(InterstitialAd.this);
                } else {
                    listener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Tells the listener, on the main looper, that the ad was shown. */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        // Only the displayed callback follows; no full-screen activity opens and
        // onInterstitialDismissed is never called, unlike the SDK.
        Fill.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialDisplayed(InterstitialAd.this);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
