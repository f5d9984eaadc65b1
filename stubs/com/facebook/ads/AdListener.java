package com.facebook.ads;

/** Stand-in for Facebook Audience Network: hears an ad's load and click. */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
