/*
 * Callbacks a listener implements to hear that a native ad was requested, loaded with the ad,
 * failed, clicked or shown.
 */
package com.renvavan.theme.ad;

import org.galvalor.stark.nativeads.NativeAd;

public interface IAdEventListener {

    void onRequest();

    void onAdLoaded(NativeAd nativeAd);

    void onAdError();

    void onAdClick();

    void onAdImpression();

}
