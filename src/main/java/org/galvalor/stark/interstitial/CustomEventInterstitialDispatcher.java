/*
 * Turns an InterstitialNetwork into a running adapter load. The network's event type supplies a
 * class name, the factory builds the adapter from it, and the adapter's load() receives the
 * network's extras and the caller's listener. Failures are not thrown to the caller; each is
 * reported through the listener, and the method then returns null.
 */
package org.galvalor.stark.interstitial;

import android.content.Context;

import org.galvalor.stark.interstitial.factories.CustomEventInterstitialFactory;

/**
 * Responsible for instantiating custom event objects and executing their load()
 * methods.
 */
class CustomEventInterstitialDispatcher {

  private CustomEventInterstitialDispatcher() {
    // Never initialized.
  }

  private static final String TAG = "CustomEventInterstitialDispatcher";
  private static final boolean DEBUG = false;

  /**
   * Creates the appropriate interstitial instance for the specified
   * InterstitialNetwork and executes its load() method, returning the result of load().
   */

  public static CustomEventInterstitial loadInterstitialAd(Context context,
      InterstitialNetwork interstitialNetwork,
      CustomEventInterstitial.CustomEventInterstitialListener customEventInterstitialListener) {
    CustomEventInterstitial interstitial = null;
    CustomEventInterstitial customEventInterstitial;
    try {
      // Stays empty when the network or its event type is null, and the factory receives that
      // empty name.
      String customEventClassName = "";
      if (interstitialNetwork != null && interstitialNetwork.getCustomEventType() != null) {
        customEventClassName = interstitialNetwork.getCustomEventType().mClassName;
      }
      customEventInterstitial =
          CustomEventInterstitialFactory.create(customEventClassName);
    } catch (Exception exception) {
      // Reports the adapter as missing and returns null, so load() is never attempted.
      customEventInterstitialListener.onInterstitialAdError(InterstitialErrorCode.INTERSTITIAL_ADAPTER_NOT_FOUND);
      return interstitial;
    }

    try {
      interstitial = customEventInterstitial
          .load(context, interstitialNetwork.getExtras(), customEventInterstitialListener);

    } catch (Exception exception) {
      // A load that throws is reported as UNSPECIFIED, and null is returned.
      customEventInterstitialListener.onInterstitialAdError(InterstitialErrorCode.UNSPECIFIED);
    }
    return interstitial;
  }

}
