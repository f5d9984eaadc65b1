/*
 * String constants used as keys into configuration and extras maps, covering ad expiry, network
 * weight, a GAID flag, per-network identifiers and per-network timeouts.
 */
package org.galvalor.stark.interstitial.common;

public class DataKeys {
    public static final String KEY_INTERSTITIAL_EXPIRE_TIME = "key_interstitial_expire_time";
    /**
     * This is the same literal that AdLoaderParameters writes into each network's extras when it
     * fills in a missing weight.
     */
    public static final String NETWORK_WEIGHT = "network_weight";
    public static final String KEY_HAVE_GAID = "key_have_gaid";
    public static final String FB_PLACEMENT_ID = "facebook_placement_id";
    public static final String ADMOB_UNIT_ID = "admob_unit_id";
    public static final String KEY_FACEBOOK_TIMEOUT_DURATION = "facebook_timeout_duration";
    public static final String KEY_ADMOB_TIMEOUT_DURATION = "admob_timeout_duration";
}
