package org.galvalor.stark.interstitial;

import android.content.Context;

import java.util.Map;

/**
 * Base for one ad network's interstitial adapter. Instances are created by class name through the
 * factory and driven by load().
 */
public abstract class CustomEventInterstitial {

  public interface CustomEventInterstitialListener {

    /**
     * The Ad has successfully loaded
     *
     * @param interstitialAd
     */
    void onInterstitialAdLoaded(InterstitialAd interstitialAd);

    /**
     *  The ad fails to load.
     *
     * @param errorCode
     */
    void onInterstitialAdError(InterstitialErrorCode errorCode);
  }

  /**
   * Reports the outcome through the listener. The returned instance is kept so destroy() can be
   * called on it later.
   */
  public abstract CustomEventInterstitial load(Context context, Map<String, Object> adExtras,
      CustomEventInterstitialListener customEventInterstitialListener);

  /**
   * Do any clean up necessary.
   */
  public abstract void destroy();

}
