package com.facebook.ads;

/** Stand-in for Facebook Audience Network: hears a full-screen ad. */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
