/*
 * Public entry for loading an interstitial from several ad sources. The Builder collects one
 * InterstitialNetwork per source with its extras. build() then fills in default weights and expiry
 * times, orders the networks by descending weight and wraps them in a SerialInterstitialAdLoader.
 * The outer class forwards loadAd, the listener, the loading state and destroy to that serial
 * loader, which tries the networks in the sorted order.
 */
package org.galvalor.stark.interstitial;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.interstitial.listener.InterstitialAdListener;

public class InterstitialAdLoader {

  private static final String TAG = "InterstitialAdLoader";
  private static final boolean DEBUG = false;
  private SerialInterstitialAdLoader mSerialLoader;


  InterstitialAdLoader(SerialInterstitialAdLoader loader) {
    mSerialLoader = loader;
  }

  /**
   * start Load Ad
   */
  public void loadAd() {
    mSerialLoader.loadInterstitial();
  }

  public void setInterstitialAdListener(InterstitialAdListener mRequest) {
    mSerialLoader.setInterstitialAdListener(mRequest);
  }

  public boolean isLoading() {
    return mSerialLoader.isLoading();
  }

  public void destroy() {
    mSerialLoader.destroy();
  }

  public static class Builder {

    private Context mContext;
    /**
     * Default per-source timeout in ms, written into a network's extras when the caller gives
     * none.
     */
    private static final long DEFAULT_TIME_OUT = 15000L;
    /**
     * Overall timeout passed to the serial loader; it stays 0 unless set, and at 0 the serial
     * loader schedules no timeout.
     */
    private long mTimeoutDelay;
    public List<InterstitialNetwork> mInterstitialNetworks = new ArrayList<InterstitialNetwork>();
    private int mAdUnitId;
    /**
     * Default lifetime in ms (one hour), applied to every source that has no positive setting of
     * its own.
     */
    private long mExpiredTime = 3600000L;
    private Map<String, Long> mAdsExpireTimeMap = new HashMap<>();

    /**
     * InterstitialAdLoader.Builder constructor
     *
     * @param context context
     * @param adUnitId ad unit id
     */
    public Builder(Context context, int adUnitId) {
      mContext = context;
      mAdUnitId = adUnitId;
    }

    public Builder forFacebookInterstitialAd(String placementId) {
      return forFacebookInterstitialAd(placementId, DEFAULT_TIME_OUT);
    }

    public Builder forFacebookInterstitialAd(String placementId, long timeoutDuration) {
      // A weight of -1 marks the network for a position-based weight in build().
      return forFacebookInterstitialAd(placementId, timeoutDuration, -1);
    }

    public Builder forFacebookInterstitialAd(String placementId, long timeoutDuration,
        float weight) {
      Map<String, Object> mExtras = new HashMap<>();
      mExtras.put("facebook_placement_id", placementId);
      mExtras.put("facebook_timeout_duration", timeoutDuration);
      // The extras keep the weight as passed, including -1; build() rewrites only the network's
      // weight field.
      mExtras.put("network_weight", weight);
      mInterstitialNetworks
          .add(new InterstitialNetwork(CustomEventType.FACEBOOK_INTERSTITIAL, weight, mExtras));
      return this;
    }

    public Builder forAdmobInterstitialAd(String unitId) {
      return forAdmobInterstitialAd(unitId, DEFAULT_TIME_OUT);
    }

    public Builder forAdmobInterstitialAd(String unitId, long timeoutDuration) {
      return forAdmobInterstitialAd(unitId, timeoutDuration, -1);
    }

    public Builder forAdmobInterstitialAd(String unitId, long timeoutDuration, float weight) {
      Map<String, Object> mExtras = new HashMap<>();
      mExtras.put("admob_unit_id", unitId);
      mExtras.put("admob_timeout_duration", timeoutDuration);
      mExtras.put("network_weight", weight);

      mInterstitialNetworks
          .add(new InterstitialNetwork(CustomEventType.ADMOB_INTERSTITIAL, weight, mExtras));
      return this;
    }

    /**
     * set load ad duration timeout
     *
     * @param timeoutDelay timeout duration
     */
    public Builder setTimeoutDuration(long timeoutDelay) {
      mTimeoutDelay = timeoutDelay;
      return this;
    }

    public Builder setExpiredTime(long time) {
      mExpiredTime = time;
      return this;
    }

    public Builder setAdSourceExpired(CustomEventType customEventType, long time) {
      // Keyed by the source's mKey, so a later call for the same source replaces the earlier time.
      mAdsExpireTimeMap.put(customEventType.mKey, time);
      return this;
    }

    public InterstitialAdLoader build() {
      for (int i = 0; i < mInterstitialNetworks.size(); i++) {
        InterstitialNetwork interstitialNetwork = mInterstitialNetworks.get(i);
        if (interstitialNetwork.getWeight() < 0) {
          // Negative weights become size - i, so networks added earlier rank higher: three
          // networks added with default weights get 3, 2 and 1.
          interstitialNetwork.setWeight(mInterstitialNetworks.size() - i);
        }

        long expireTime = 0;
        if (mAdsExpireTimeMap.containsKey(interstitialNetwork.getCustomEventType().mKey)) {
          expireTime = mAdsExpireTimeMap.get(interstitialNetwork.getCustomEventType().mKey);
        }
        // A per-source time counts only when it is positive; zero or a negative value falls back
        // to mExpiredTime.
        if (expireTime > 0) {
          interstitialNetwork.addExtra("key_interstitial_expire_time", expireTime);
        } else {
          interstitialNetwork.addExtra("key_interstitial_expire_time", mExpiredTime);
        }
      }
      // Sorts highest weight first, and the serial loader tries networks in this list order; the
      // sort is stable, so equal weights keep the order in which they were added.
      Collections.sort(mInterstitialNetworks, new Comparator<InterstitialNetwork>() {
        public int compare(InterstitialNetwork ir1, InterstitialNetwork ir2) {
          return Float.valueOf(ir2.getWeight()).compareTo(Float.valueOf(ir1.getWeight()));
        }
      });
      // The builder's own list is handed over rather than copied.
      return new InterstitialAdLoader(
          new SerialInterstitialAdLoader(mContext, mInterstitialNetworks, mAdUnitId, mTimeoutDelay));
    }

  }

}
