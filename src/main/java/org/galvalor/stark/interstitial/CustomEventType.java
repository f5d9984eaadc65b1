/*
 * Pairs each ad source's key, which the builder uses for per-source expiry settings, with the
 * adapter class name the dispatcher instantiates.
 */
package org.galvalor.stark.interstitial;

public enum CustomEventType {
  FACEBOOK_INTERSTITIAL("facebook_native",
      "org.galvalor.stark.interstitial.adapter.FacebookInterstitial"),
  ADMOB_INTERSTITIAL("admob_native", "org.galvalor.stark.interstitial.adapter.AdmobInterstitial");

  public String mKey;
  String mClassName;


  CustomEventType(String key, String className) {
    mKey = key;
    mClassName = className;
  }

}
