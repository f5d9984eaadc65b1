/*
 * SDK version strings, a debug switch and default timing values, all in milliseconds.
 */
package org.galvalor.stark.interstitial.common;

public class InterstitialConfig {

    public static String SDK_VERSION = "1.0.2";
    public static String SDK_VERSION_CODE = "2";

    public static final boolean DEBUG = false;

    /**
     * One hour: 60 × 60 × 1000 = 3,600,000 ms.
     */
    public static final long DEFAULT_AD_EXPIRED_TIME = 60 * 60 * 1000;
    /**
     * 15 × 1000 = 15,000 ms.
     */
    public static final long DEFAULT_AD_NETWORK_TIMEOUT_TIME = 15 * 1000;
}
