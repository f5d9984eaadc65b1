package org.galvalor.stark.interstitial.comb.listener;

/**
 * Hears a full-screen ad's screen being made and ended.
 */
public interface OnFakeViewLifeListener {
    void onCreate(Object view);

    void destroy(Object view);
}
