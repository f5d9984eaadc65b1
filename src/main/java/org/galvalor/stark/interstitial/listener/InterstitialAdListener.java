/*
 * Tells the caller that an interstitial loaded or why it failed.
 */
package org.galvalor.stark.interstitial.listener;

import org.galvalor.stark.interstitial.InterstitialAd;
import org.galvalor.stark.interstitial.InterstitialErrorCode;

public interface InterstitialAdListener {
    void onInterstitialAdLoaded(InterstitialAd interstitialAd);

    void onInterstitialAdError(InterstitialErrorCode errorCode);
}
