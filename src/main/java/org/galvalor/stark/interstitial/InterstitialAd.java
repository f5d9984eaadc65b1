/*
 * Base for a loaded interstitial. Subclasses implement show, readiness and teardown, and report
 * clicks, impressions and closing through the protected notify methods, which forward to the
 * listener set by setAdEventListener. It also holds the source type, a shown flag, and a load
 * timestamp with a lifetime that isExpired checks against the current clock.
 */
package org.galvalor.stark.interstitial;

import android.support.annotation.Nullable;

public abstract class InterstitialAd {

  private CustomEventType customEventType;
  private InterstitialEventListener eventListener;
  private boolean isShown;

  private long mTimestamp;

  private long mExpireTime;

  protected final void setCustomEventType(CustomEventType e) {
    customEventType = e;
  }

  public final CustomEventType getCustomEventType() {
    return customEventType;
  }


  public abstract void show();

  public abstract boolean isReady();

  public abstract void destroy();

  public interface InterstitialEventListener {

    void onInterstitialAdClicked(InterstitialAd interstitialAd);

    void onInterstitialAdShow(InterstitialAd interstitialAd);


    void onInterstitialAdClosed();

  }

  public void setAdEventListener(InterstitialEventListener interstitialEventListener) {
    eventListener = interstitialEventListener;
  }

  /**
   * Each notify method does nothing while no listener is set.
   */
  protected final void notifyAdImpressed(InterstitialAd interstitialAd) {
    if (eventListener != null) {
      eventListener.onInterstitialAdShow(interstitialAd);
    }
  }

  protected void setIsShown(boolean isShown) {
    this.isShown = isShown;
  }

  protected final void notifyAdClicked(InterstitialAd interstitialAd) {
    if (eventListener != null) {
      eventListener.onInterstitialAdClicked(interstitialAd);
    }
  }

  protected final void notifyAdClosed() {
    if (eventListener != null) {
      eventListener.onInterstitialAdClosed();
    }
  }

  protected final void setExpireTime(@Nullable long time) {
    mExpireTime = time;
  }

  protected final void setTimestamp(@Nullable long timestamp) {
    mTimestamp = timestamp;
  }


  public boolean isShown() {
    return isShown;
  }

  @Nullable
  public long getExpireTime() {
    return mExpireTime;
  }

  public boolean isExpired() {
    long now = System.currentTimeMillis();
    // Counts as expired when the clock reads earlier than the timestamp or more than mExpireTime
    // ms have passed; e.g. timestamp 1000 with lifetime 3600000 is expired at 3601001. With
    // neither value set, both are zero, so any positive current time counts as expired.
    return now < mTimestamp || now - mTimestamp > mExpireTime;
  }

}
