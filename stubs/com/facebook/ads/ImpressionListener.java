package com.facebook.ads;

/** Stand-in for Facebook Audience Network: hears an ad's impression. */
public interface ImpressionListener {
    void onLoggingImpression(Ad ad);
}
