/*
 * Holds one ad source's configuration: its event type, a weight used for ordering, a timeout value
 * and a map of extras that the adapter receives at load time.
 */
package org.galvalor.stark.interstitial;

import java.util.HashMap;
import java.util.Map;

public class InterstitialNetwork {

  private static final String TAG = "InterstitialNetwork";



  private long mTimeoutTime;

  private float mWeight;

  private static final boolean DEBUG = false;
  private Map<String, Object> mExtras = new HashMap<String, Object>();

  private CustomEventType mCustomEventType;

  public InterstitialNetwork() {

  }

  public void setTimeout(long time) {
    mTimeoutTime = time;
  }

  public long getTimeout() {
    return mTimeoutTime;
  }


  public void setWeight(float weight) {
    mWeight = weight;
  }

  public float getWeight() {
    return mWeight;
  }

  public InterstitialNetwork(CustomEventType customEventType, float weight, Map<String, Object> extras) {
    mCustomEventType = customEventType;
    mExtras.clear();
    // The entries are copied into this object's own map, so later changes to the caller's map are
    // not seen here.
    mExtras.putAll(extras);
    setWeight(weight);
  }


  public void setCustomEventType(CustomEventType type) {
    mCustomEventType = type;
  }

  public void setExtras(Map<String, Object> extras) {
    mExtras.clear();
    mExtras.putAll(extras);
  }

  public void addExtra(String key, Object object) {
    mExtras.put(key, object);
  }

  public CustomEventType getCustomEventType() {
    return mCustomEventType;
  }

  public Map<String, Object> getExtras() {
    // Returns the live map, so a caller that modifies it changes what the adapter will receive.
    return mExtras;
  }

  @Override
  public String toString() {
    return super.toString();
  }
}
